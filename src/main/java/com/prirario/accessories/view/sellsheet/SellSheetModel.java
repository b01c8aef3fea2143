/*
 * Data access for the sell sheet. Vehicles are read synchronously from the local VehicleDao.
 * Sending runs the remote call on a GenericAsyncTask: doJob calls the private overload, which
 * wraps any exception as RemoteServiceException so the task reports a failure instead of crashing.
 * The task callback logs an application event and then forwards the outcome through
 * SellSheetEvent.
 */
package com.prirario.accessories.view.sellsheet;

import com.prirario.dao.DaoFactory;
import com.prirario.dao.VehicleDao;
import com.prirario.exception.DaoException;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.Vehicle;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.util.android.ApplicationEventBuilder;
import com.prirario.util.android.AsyncTaskCallback;
import com.prirario.util.android.AsyncTaskResult;
import com.prirario.util.android.AsyncTaskWorker;
import com.prirario.util.android.GenericAsyncTask;

import java.util.List;

public class SellSheetModel {
    /**
     * Receives the outcome of an asynchronous send: the service's result string on success, or the
     * failure's message.
     */
    public interface SellSheetEvent{
        void onSendSuccess(String result);
        void onSendFailed(String message);
    }

    public List<Vehicle> getSellSheetVehicleList() throws DaoException {
        return DaoFactory.getDao(VehicleDao.class).listSellSheetByDescOrder();
    }

    /**
     * Returns as soon as the task is started; eventResult is called later, when the task finishes.
     */
    public void sendSellSheet(final Integer dealerId, final Integer vehicleId, final Integer terms, final String interestRate,
                              final boolean displayPaymentOption, final String emailRecipient, final SellSheetEvent eventResult) throws RemoteServiceException {
        GenericAsyncTask<String> worker = new GenericAsyncTask<>();
        worker.setWorker(new AsyncTaskWorker<String>() {
            @Override
            public String doJob() throws RemoteServiceException {
                return sendSellSheet(dealerId, vehicleId, terms, interestRate, displayPaymentOption, emailRecipient);
            }
        });
        worker.setCallback(new AsyncTaskCallback<String>() {
            @Override
            public void onFinish(AsyncTaskResult<String> result) {
                // Success logs an INFO event and passes the raw result string on, leaving the
                // presenter to judge whether it means success. Failure logs a WARNING with the
                // throwable and passes its message, which may be null.
                if (result.isSuccess()) {
                    ApplicationEventBuilder log = ApplicationEventBuilder.createEventLogger(null, ApplicationEventBuilder.NameTag.INFO,
                            "Order Request Sent", getClass().getSimpleName() + " - sendOrder", "Send order request");
                    log.sendEventLog(log.generateApplicationLog(), false);
                    eventResult.onSendSuccess(result.getResult());
                } else {
                    ApplicationEventBuilder log = ApplicationEventBuilder.createEventLogger(result.getThrowable(), ApplicationEventBuilder.NameTag.WARNING,
                            "Order Request Failure", getClass().getSimpleName() + " - sendOrder", "Send order request");
                    log.sendEventLog(log.generateApplicationLog(), false);
                    eventResult.onSendFailed(result.getThrowable().getMessage());
                }
            }
        });

        worker.execute();
    }

    /**
     * Any exception from the service, checked or not, is wrapped so that callers see only
     * RemoteServiceException.
     */
    private String sendSellSheet(Integer dealerId, Integer vehicleId, Integer terms, String interestRate, boolean displayPaymentOption, String emailRecipient) throws RemoteServiceException {
        try{
            return RemoteServiceFactory.getSyncServiceInstance().getSellSheet(dealerId, vehicleId, terms, interestRate, displayPaymentOption, emailRecipient);
        }
        catch (Exception e){
            throw new RemoteServiceException(e);
        }
    }
}
