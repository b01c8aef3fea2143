/*
 * Stores the single dealer and runs the dealer-code lookup off the calling thread. getDealerByCode
 * builds a GenericAsyncTask whose worker calls the sync service and whose callback turns the
 * outcome into exactly one DealerCodeEvent call.
 */
package com.prirario.accessories.view.main;

import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.exception.DaoException;
import com.prirario.model.Dealer;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;
import com.prirario.util.android.AsyncTaskCallback;
import com.prirario.util.android.AsyncTaskResult;
import com.prirario.util.android.AsyncTaskWorker;
import com.prirario.util.android.GenericAsyncTask;

/**
 * Implementation of MainModel. The server lookup runs in a GenericAsyncTask.
 */
public class MainModelImpl implements MainModel {

    @Override
    public void saveDealer(Dealer dealer) throws DaoException {
        DealerDao dao = DaoFactory.getDao(DealerDao.class);
        // Clearing before saving leaves at most one dealer row, which is the one that
        // UpdateManager reads as the first dealer.
        dao.deleteAllDealer();
        dao.save(dealer);
    }

    @Override
    public void getDealerByCode(final String dealerCode, final DealerCodeEvent event) {
        GenericAsyncTask<Dealer> task = new GenericAsyncTask<>();
        task.setWorker(new AsyncTaskWorker<Dealer>() {
            @Override
            public Dealer doJob() throws Throwable {
                return RemoteServiceFactory.getSyncServiceInstance().getDealerByCode(ServiceParamUtil.dbVersion, ServiceParamUtil.make, dealerCode, null);
            }
        });
        task.setCallback(new AsyncTaskCallback<Dealer>() {
            @Override
            public void onFinish(AsyncTaskResult<Dealer> result) {
                // A null dealer still counts as success and reaches onSuccessDealerQuery; any
                // thrown error goes to onErrorDealerQuery, with its message appended.
                if (result.isSuccess()) {
                    event.onSuccessDealerQuery(result.getResult());
                } else {
                    event.onErrorDealerQuery("Error searching the dealer code. " + result.getThrowable().getMessage());
                }
            }
        });
        // Returns at once; the event fires later, when the task finishes.
        task.execute();
    }
}
