/*
 * Runs the vehicle-selection remote calls on AsyncTask's thread pool and forwards each outcome to
 * the caller's callback. getAvailableYearModel and downloadVehicle both store their handler in one
 * shared field and read it only when the task finishes. As a result, the handler passed most
 * recently receives the result of any call still in flight. getVersion instead uses the handler it
 * was given directly. The year/model and download paths report failures with fixed messages, while
 * a version failure passes on the throwable's message.
 */
package com.prirario.accessories.view.vehicleSelection;

import android.os.AsyncTask;

import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.view.sync.SyncModelImpl;
import com.prirario.exception.RemoteServiceException;
import com.prirario.service.ISyncService;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;
import com.prirario.util.android.ApplicationEventBuilder;
import com.prirario.util.android.AsyncTaskCallback;
import com.prirario.util.android.AsyncTaskWorker;
import com.prirario.util.android.GenericAsyncTask;
import com.prirario.util.android.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VehicleSelectionModelImpl extends SyncModelImpl implements
		VehicleSelectionModel {
	/**
	 * Shared by getAvailableYearModel and downloadVehicle; the last caller's handler wins.
	 */
	private EventHandler eventHandler;

	@Override
	public void getAvailableYearModel(EventHandler eventHandler) {
		this.eventHandler = eventHandler;
		// DownloadTask needs its service and callback set before it is executed.
		DownloadTask task = new DownloadTask();
		
		try {
			// If the factory throws, no task runs and the catch reports the failure synchronously,
			// before this method returns.
			task.service = RemoteServiceFactory.getSyncServiceInstance();
			task.callback = new AsyncTaskCallback() {
			
				@SuppressWarnings("unchecked")
				@Override
				public void onFinish(com.prirario.util.android.AsyncTaskResult result) {
					// The field is read at finish time rather than captured, so a handler replaced
					// or set to null in the meantime changes who is told.
					if(VehicleSelectionModelImpl.this.eventHandler != null) {
						if(result.isSuccess()) {
							VehicleSelectionModelImpl.this.eventHandler.queryYearModelSuccess((List<Map<Long, List<Map<Long, String>>>>)result.getResult());
							
						} else {
							// The throwable inside a failed result is not passed on, so every such
							// failure reads the same.
							VehicleSelectionModelImpl.this.eventHandler.queryYearModelFail("Error connecting to the application server");
						}
					}
				}
			};
		
			// The thread pool executor lets this task run in parallel with other AsyncTasks
			// instead of queueing on the serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
		} catch (RemoteServiceException e) {
		      
			if(this.eventHandler != null) {
				// This path carries the factory exception's own message.
				this.eventHandler.queryYearModelFail(e.getMessage());
			}
			
			LogUtil.error(e.getMessage(), e);
		}
	}

	@Override
	public void downloadVehicle(final long[] vehicleIds,
			final EventHandler eventHandler) {
		this.eventHandler = eventHandler;
		SyncTask task = new SyncTask();
		
		// SyncTask receives the vehicle ids as execute parameters, and its result is handled here.
		task.callback = new AsyncTaskCallback() {
			@Override
			public void onFinish(final com.prirario.util.android.AsyncTaskResult result) {
                if (VehicleSelectionModelImpl.this.eventHandler != null) {
                    // There are three outcomes: success, a failed result, or no result at all.
                    // Each one sends an event log, and the two failure outcomes use different
                    // messages.
                    if (result != null) {
                        if (result.isSuccess()) {
                            ApplicationEventBuilder eventLog = ApplicationEventBuilder.createEventLogger(null,
                                    ApplicationEventBuilder.NameTag.INFO,
                                    "Consumer mode - Downloaded vehicle id/s : " + Arrays.toString(vehicleIds),
                                    getClass().getSimpleName() + " - downloadVehicle",
                                    "Consumer mode download vehicle");

                            eventLog.sendEventLog(eventLog.generateApplicationLog(), false);

                            // The daily sync date is stored as month/day/year with two-digit month
                            // and day in the US locale, before the handler hears of success.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            PreferenceHelper.getInstance().setDailySyncDate(sdf.format(new Date()));

                            // The cast requires a successful result to be a long array of
                            // downloaded ids.
                            VehicleSelectionModelImpl.this.eventHandler.downloadVehicleSuccess((long[])result.getResult());
                        } else {
                            ApplicationEventBuilder eventLog = ApplicationEventBuilder.createEventLogger(null,
                                    ApplicationEventBuilder.NameTag.WARNING,
                                    "Consumer mode - Failure Downloading vehicle id/s : " + Arrays.toString(vehicleIds),
                                    getClass().getSimpleName() + " - downloadVehicle",
                                    "Consumer mode download vehicle");

                            eventLog.sendEventLog(eventLog.generateApplicationLog(), false);

                            VehicleSelectionModelImpl.this.eventHandler.downloadVehicleFail("Download failed, please try again.");
                        }
                    } else {
                        ApplicationEventBuilder eventLog = ApplicationEventBuilder.createEventLogger(null,
                                ApplicationEventBuilder.NameTag.WARNING,
                                "Consumer mode - Failure Downloading vehicle id/s : " + Arrays.toString(vehicleIds),
                                getClass().getSimpleName() + " - downloadVehicle",
                                "Consumer mode download vehicle");

                        eventLog.sendEventLog(eventLog.generateApplicationLog(), false);

                        VehicleSelectionModelImpl.this.eventHandler.downloadVehicleFail("Update vehicle failed");
                    }
                }
			}
		};
		
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vehicleIds);
	}

	@Override
	public void getVersion(final String platform, final VersionEvent eventHandler) {
		// Callback and worker are both set before execution; the worker runs the private
		// getVersion off the main thread.
		GenericAsyncTask<String> task = new GenericAsyncTask<String>();
		task.setCallback(new AsyncTaskCallback<String>() {

			@Override
			public void onFinish(final com.prirario.util.android.AsyncTaskResult<String> result) {	
				if(eventHandler != null) {
					if(result != null) {
						if(result.isSuccess()) {
							eventHandler.success(result.getResult());
						} else {
							// The message comes from the stored throwable, so a failed result is
							// expected to carry one.
							eventHandler.fail(result.getThrowable().getMessage());
						}
					} else {
						// A null result is reported as a failed version check.
						eventHandler.fail("Unable to check for version compatibility");
					}
				}
			}
		});
		
		task.setWorker(new AsyncTaskWorker<String>() {

			@Override
			public String doJob() throws RemoteServiceException {
				return getVersion(platform);
			}
		});
		
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * A new service instance is fetched on each call, and the second appVersion argument is passed
	 * as null.
	 */
	private String getVersion(String platform) throws RemoteServiceException {
		ISyncService service = RemoteServiceFactory.getSyncServiceInstance();
		return service.appVersion(platform, null);
	}
	
    /**
     * Static, so it holds no reference to the model; its fields are assigned by
     * getAvailableYearModel before execution.
     */
    private static class DownloadTask extends
            AsyncTask<Void, Void, com.prirario.util.android.AsyncTaskResult<List<Map<Long, List<Map<Long, String>>>>>> {

        AsyncTaskCallback callback;
        ISyncService service;

        @Override
        protected com.prirario.util.android.AsyncTaskResult<List<Map<Long, List<Map<Long, String>>>>> doInBackground(Void... params) {
            com.prirario.util.android.AsyncTaskResult<List<Map<Long, List<Map<Long, String>>>>> result = new com.prirario.util.android.AsyncTaskResult<List<Map<Long, List<Map<Long, String>>>>>();

            // A missing service becomes a failure result rather than an exception.
            if (service == null) {
                result.setSuccess(false);
                result.setThrowable(new Exception("No remote service available"));
            } else {
                try {
                	result.setResult(service.getCarYears(ServiceParamUtil.dbVersion,
                            ServiceParamUtil.make, null));
                	result.setSuccess(true);
                } catch (Throwable e) {
                    result.setSuccess(false);
                    result.setThrowable(e);
                    LogUtil.error(e.getMessage(), e);
                }
            }

            return result;
        }

        /**
         * Runs on the main thread after doInBackground; without a callback, the result is silently
         * dropped.
         */
        @Override
        protected void onPostExecute(com.prirario.util.android.AsyncTaskResult<List<Map<Long, List<Map<Long, String>>>>> result) {
            if (callback != null) {
                callback.onFinish(result);
            }
        }
    }

}
