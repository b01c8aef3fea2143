/*
 * Runs vehicle data updates through UpdateManager on background threads and reports the outcome to
 * a SyncEvent. runUpdateSync gathers the stored vehicle ids from VehicleDao, packs them into one
 * long array and runs UpdateSyncTask on the thread pool executor. Its main-thread callback logs an
 * event, records the daily sync date on success and calls onSuccess or onFail. Each task's
 * onPostExecute then starts runSilentUpdate, whose callback records the daily sync date again.
 */
package com.prirario.accessories.view.sync;

import android.os.AsyncTask;

import com.google.common.primitives.Longs;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.VehicleDao;
import com.prirario.exception.DaoException;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.Vehicle;
import com.prirario.util.android.ApplicationEventBuilder;
import com.prirario.util.android.AsyncTaskCallback;
import com.prirario.util.android.AsyncTaskResult;
import com.prirario.util.android.AsyncTaskWorker;
import com.prirario.util.android.GenericAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of sync
 */
public abstract class SyncModelImpl
        implements SyncModel {

    /**
     * Runs UpdateManager.downloadMinimum for the vehicle ids in the first array passed to execute,
     * and otherwise matches UpdateSyncTask step for step.
     */
    public class SyncTask extends AsyncTask<long[], Void, AsyncTaskResult<long[]>> {
        /**
         * Optional raw-typed listener called on the main thread with the result; it must be set
         * before execute, since onPostExecute reads it once.
         */
        public AsyncTaskCallback callback;

        @SafeVarargs
        @Override
        protected final AsyncTaskResult<long[]> doInBackground(long[]... ids) {
            AsyncTaskResult<long[]> asyncTaskResult = new AsyncTaskResult<>();

            // An empty varargs call lands here and yields a failed result holding a generic
            // exception, instead of an index error on ids[0].
            if (ids != null && ids.length > 0) {

                // Every throwable is caught and stored in the result, so the worker never fails
                // outright and the callback gets a result carrying either the id array or the
                // cause.
                try {
                    UpdateManager updateManager = new UpdateManager();
                    updateManager.setVehicleIds(ids[0]);
                    long[] vehicleIds = updateManager.downloadMinimum();
                    asyncTaskResult.setSuccess(true);
                    asyncTaskResult.setResult(vehicleIds);
                } catch (RemoteServiceException e) {
                    asyncTaskResult.setSuccess(false);
                    asyncTaskResult.setThrowable(e);
                } catch (DaoException e) {
                    asyncTaskResult.setSuccess(false);
                    asyncTaskResult.setThrowable(e);
                } catch (Throwable throwable) {
                    asyncTaskResult.setSuccess(false);
                    asyncTaskResult.setThrowable(throwable);
                }
            } else {
                asyncTaskResult.setSuccess(false);
                asyncTaskResult.setThrowable(new Exception("No vehicle id"));
            }
            return asyncTaskResult;
        }

        /**
         * Runs on the main thread after doInBackground; the silent update starts after the
         * callback, whether the result succeeded or failed.
         */
        @Override
        protected void onPostExecute(AsyncTaskResult<long[]> asyncTaskResult) {
            if (callback != null) {
                callback.onFinish(asyncTaskResult);
            }
            runSilentUpdate();
        }
    }

    /**
     * Same flow as SyncTask but calls UpdateManager.update; this is the task runUpdateSync starts.
     */
    protected class UpdateSyncTask extends AsyncTask<long[], Void, AsyncTaskResult<long[]>> {
        public AsyncTaskCallback callback;

        @SafeVarargs
        @Override
        protected final AsyncTaskResult<long[]> doInBackground(long[]... ids) {
            AsyncTaskResult<long[]> asyncTaskResult = new AsyncTaskResult<>();

            if (ids != null && ids.length > 0) {

                try {
                    UpdateManager updateManager = new UpdateManager();
                    // Only ids[0] is read because runUpdateSync passes one long array holding all
                    // vehicle ids, not one argument per id.
                    updateManager.setVehicleIds(ids[0]);
                    long[] vehicleIds = updateManager.update();
                    asyncTaskResult.setSuccess(true);
                    asyncTaskResult.setResult(vehicleIds);
                } catch (RemoteServiceException e) {
                    asyncTaskResult.setSuccess(false);
                    asyncTaskResult.setThrowable(e);
                } catch (DaoException e) {
                    asyncTaskResult.setSuccess(false);
                    asyncTaskResult.setThrowable(e);
                } catch (Throwable throwable) {
                    asyncTaskResult.setSuccess(false);
                    asyncTaskResult.setThrowable(throwable);
                }
            } else {
                asyncTaskResult.setSuccess(false);
                asyncTaskResult.setThrowable(new Exception("No vehicle id"));
            }
            return asyncTaskResult;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<long[]> asyncTaskResult) {
            if (callback != null) {
                callback.onFinish(asyncTaskResult);
            }
            runSilentUpdate();
        }
    }

    @Override
    public void runUpdateSync(final SyncEvent syncEvent) {
        try {
            List<Long> vehicleIdList = new ArrayList<>();
            // A DaoException from listing goes to the catch at the end, which logs a warning and
            // reports failure.
            List<Vehicle> vehicleList = DaoFactory.getDao(VehicleDao.class).list(Vehicle.class);
            if (vehicleList != null && !vehicleList.isEmpty()) {
                for (Vehicle vehicle : vehicleList) {
                    // Vehicles without an id are skipped, so no null reaches the array. Example:
                    // stored ids 4, null and 9 give the list [4, 9].
                    if (vehicle.getId() != null) {
                        vehicleIdList.add(vehicle.getId());
                    }
                }
            }
            //sync the stored vehicles
            if (!vehicleIdList.isEmpty()) {
                // The update task starts only when at least one id exists; the else branch treats
                // an empty store as an immediate success.
                UpdateSyncTask updateSyncTask = new UpdateSyncTask();
                // Every branch below sits inside the syncEvent null check, so with no listener
                // nothing is logged and no date is set here, though onPostExecute still starts the
                // silent update.
                updateSyncTask.callback = new AsyncTaskCallback<long[]>() {
                    @Override
                    public void onFinish(AsyncTaskResult<long[]> result) {
                        if (syncEvent != null) {
                            // Both tasks' doInBackground build a result on every path, so this
                            // branch covers only a null handed in some other way.
                            if (result == null) {
                                //send log
                                ApplicationEventBuilder builder = ApplicationEventBuilder.createEventLogger(null,
                                        ApplicationEventBuilder.NameTag.WARNING, "Sync update sync failed",
                                        getClass().getSimpleName() + " - runUpdateSync",
                                        "Run update sync");
                                builder.sendEventLog(builder.generateApplicationLog(), false);
                                syncEvent.onFail("Update sync failed");
                            } else {
                                if (!result.isSuccess()) {
                                    //send log
                                    ApplicationEventBuilder builder = ApplicationEventBuilder.createEventLogger(null,
                                            ApplicationEventBuilder.NameTag.WARNING, "Sync update sync failed",
                                            getClass().getSimpleName() + " - runUpdateSync",
                                            "Run update sync");
                                    builder.sendEventLog(builder.generateApplicationLog(), false);
                                    syncEvent.onFail("Update failed, please try again.");
                                } else {
                                    //send log successful
                                    ApplicationEventBuilder builder = ApplicationEventBuilder.createEventLogger(null,
                                            ApplicationEventBuilder.NameTag.INFO, "Sync update sync success",
                                            getClass().getSimpleName() + " - runUpdateSync",
                                            "Run update sync");
                                    builder.sendEventLog(builder.generateApplicationLog(), false);
                                    // The date is stored as zero-padded month/day/year with the US
                                    // locale, so its form does not depend on the device language.
                                    SimpleDateFormat format = new SimpleDateFormat(
                                            "MM/dd/yyyy", Locale.US);
                                    PreferenceHelper.getInstance().setDailySyncDate(
                                            format.format(new Date()));
                                    syncEvent.onSuccess();
                                }
                            }
                        }
                    }
                };
                // The thread pool executor lets this task run alongside other tasks instead of
                // queuing on the serial default. Longs.toArray turns [4, 9] into one long array,
                // which becomes the single varargs element ids[0].
                updateSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        Longs.toArray(vehicleIdList));
            } else {
                // With no ids, the date is still recorded and success is reported, but no task and
                // no silent update are started.
                SimpleDateFormat format = new SimpleDateFormat(
                        "MM/dd/yyyy", Locale.US);
                PreferenceHelper.getInstance().setDailySyncDate(
                        format.format(new Date()));
                if (syncEvent != null) {
                    syncEvent.onSuccess();
                }
            }
        } catch (DaoException e) {
            e.printStackTrace();
            ApplicationEventBuilder builder = ApplicationEventBuilder.createEventLogger(null,
                    ApplicationEventBuilder.NameTag.WARNING, "Sync update sync failed : " + e.getMessage(),
                    getClass().getSimpleName() + " - runUpdateSync",
                    "Run update sync");
            builder.sendEventLog(builder.generateApplicationLog(), false);
            if (syncEvent != null) {
                syncEvent.onFail("Something went wrong during update sync. Please try again later.");
            }
        }
    }

    @Override
    public void runSilentUpdate() {
        // Each call builds a new task; it is started from both tasks' onPostExecute and can also
        // be called on its own through SyncModel.
        GenericAsyncTask<Void> silentUpdateTask = new GenericAsyncTask<>();
        silentUpdateTask.setWorker(new AsyncTaskWorker<Void>() {
            @Override
            public Void doJob() throws RemoteServiceException {
                UpdateManager updateManager =
                        new UpdateManager();
                updateManager.silentUpdateAll();
                return null;
            }
        });
        silentUpdateTask.setCallback(new AsyncTaskCallback<Void>() {
            @Override
            public void onFinish(AsyncTaskResult<Void> result) {
                // The result is not inspected, so the daily sync date is written after every
                // silent update, whatever its outcome.
                SimpleDateFormat format = new SimpleDateFormat(
                        "MM/dd/yyyy", Locale.US);
                PreferenceHelper.getInstance().setDailySyncDate(
                        format.format(new Date()));
            }
        });

        silentUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
