/*
 * Runs dealer settings data work in background tasks: looking up a dealer by code, fetching the
 * car-year list from the remote sync service, and deleting downloaded vehicles along with
 * everything stored for them locally. Each public method builds a GenericAsyncTask and gives it
 * two parts: a worker whose doJob does the blocking work, and a callback whose onFinish turns the
 * AsyncTaskResult into a success or error call on the caller's listener. Remote calls are wrapped
 * so that any failure surfaces as a RemoteServiceException. Application event logs are sent at the
 * start and end of the remote queries and when a deletion fails.
 */
package com.prirario.accessories.view.dealerSetting;

import android.os.AsyncTask;

import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.sync.SyncModelImpl;
import com.prirario.dao.CartItemDao;
import com.prirario.dao.ChartDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.ProductDao;
import com.prirario.dao.ProductPriceDao;
import com.prirario.dao.VehicleDao;
import com.prirario.exception.DaoException;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;
import com.prirario.util.android.ApplicationEventBuilder;
import com.prirario.util.android.AsyncTaskCallback;
import com.prirario.util.android.AsyncTaskResult;
import com.prirario.util.android.AsyncTaskWorker;
import com.prirario.util.android.GenericAsyncTask;

import java.util.List;
import java.util.Map;

/**
 * Implementation of DealerSettingModel
 */

public class DealerSettingModelImpl extends SyncModelImpl implements DealerSettingModel{

    @Override
    public void getDealerByNumber(final String dealerNumber, final DealerSettingModelEvent event) {
        final GenericAsyncTask<Dealer> task = new GenericAsyncTask<>();
        task.setWorker(new AsyncTaskWorker<Dealer>() {
            @Override
            public Dealer doJob() throws RemoteServiceException {
                // The INFO log is built in doJob, so it is sent each time the lookup actually
                // runs, just before the remote call.
                ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(null, ApplicationEventBuilder.NameTag.INFO,"Searching for dealer code : "+dealerNumber,getClass().getSimpleName() + " - getDealer","Dealer Search");
                eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(),false);
                return getDealer(dealerNumber);
            }

        });

        task.setCallback(new AsyncTaskCallback<Dealer>() {
            @Override
            public void onFinish(AsyncTaskResult<Dealer> result) {
                // A null result has no throwable to read, so it is reported as an unknown failure
                // with a fixed message.
                if (result == null) {
                    ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(null, ApplicationEventBuilder.NameTag.WARNING,"Searching for dealer code : "+dealerNumber +" failed",getClass().getSimpleName() + " - getDealer","Dealer Search");
                    eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(),false);
                    event.onErrorDealerQuery("Unknown error on getting dealer");
                } else {
                    if (result.isSuccess()) {
                        ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(null, ApplicationEventBuilder.NameTag.INFO,"Dealer found with the given dealer code : "+dealerNumber,getClass().getSimpleName() + " - getDealer","Dealer Search");
                        eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(),false);
                        // A null dealer is still passed on as a success; the presenter turns it
                        // into a not-found message.
                        event.onSuccessDealerQuery(result.getResult());
                    } else {
                        ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(result.getThrowable(), ApplicationEventBuilder.NameTag.WARNING,"Searching for dealer code : "+dealerNumber +" failed",getClass().getSimpleName() + " - getDealer","Dealer Search");
                        eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(),false);
                        // The throwable's message is passed on; for remote errors getDealer has
                        // already copied it from the original cause.
                        event.onErrorDealerQuery(result.getThrowable().getMessage());
                    }
                }
            }
        });
        // Uses plain execute(), unlike getAllVehicle, which submits to the thread pool executor.
        task.execute();
    }

    /**
     * Wraps every Throwable, including runtime errors, in a RemoteServiceException that keeps the
     * original message and cause, so callers only ever see that one checked type. The final null
     * argument is passed to the service as-is.
     */
    private Dealer getDealer(final String dealerNumber) throws RemoteServiceException {
        try {
            return RemoteServiceFactory.getSyncServiceInstance().getDealerByNumber(ServiceParamUtil.dbVersion, ServiceParamUtil.make, dealerNumber, null);
        } catch (Throwable throwable) {
            throw new RemoteServiceException(throwable.getMessage(), throwable);
        }
    }

    @Override
    public void getAllVehicle(final VehicleQueryEvent event) {
        // The presenter reads each map's keys as years and each value as that year's list of inner
        // maps.
        final GenericAsyncTask<List<Map<Long,List<Map<Long,String>>>>> task = new GenericAsyncTask<>();

        task.setWorker(new AsyncTaskWorker<List<Map<Long, List<Map<Long, String>>>>>() {
            @Override
            public List<Map<Long, List<Map<Long, String>>>> doJob() throws RemoteServiceException {
                ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(null, ApplicationEventBuilder.NameTag.INFO,"Getting all vehicle",getClass().getSimpleName() + " - getAllVehicles","Start Getting all vehicles");
                eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(),false);
                return getVehicles();
            }
        });
        task.setCallback(new AsyncTaskCallback<List<Map<Long, List<Map<Long, String>>>>>() {
            @Override
            public void onFinish(AsyncTaskResult<List<Map<Long, List<Map<Long, String>>>>> result) {
                if(result == null){
                    event.onErrorVehicleQuery("Invalid response from server.");
                    ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(null, ApplicationEventBuilder.NameTag.WARNING,"Invalid response from server.",getClass().getSimpleName() + " - getAllVehicles", "End Getting all vehicles");
                    eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(),false);
                }else{
                    if(result.isSuccess()) {
                        ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(result.getThrowable(), ApplicationEventBuilder.NameTag.INFO,"Successfully retrieved vehicle list. ",getClass().getSimpleName() + " - getAllVehicles", "End Getting all vehicles");
                        eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(),false);
                        event.onSuccessVehicleQuery(result.getResult());
                    }
                    else {
                        ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(result.getThrowable(), ApplicationEventBuilder.NameTag.WARNING,"Error getting vehicle list. ",getClass().getSimpleName() + " - getAllVehicles", "End Getting all vehicles");
                        eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(),false);
                        event.onErrorVehicleQuery("Error getting vehicle list. "+result.getThrowable().getMessage());
                    }
                }
            }
        });

        // Submitted to AsyncTask.THREAD_POOL_EXECUTOR, so it can run alongside other tasks instead
        // of queuing behind them as with the default serial execute().
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void deleteVehiclesById(final List<Long> vehicleIds, final DeleteVehiclesEvent event) {
        final GenericAsyncTask<Void> task = new GenericAsyncTask<>();
        task.setWorker(new AsyncTaskWorker<Void>() {
            @Override
            public Void doJob() throws Throwable {
                // Any exception from the delete steps ends the job and comes back as a failed
                // result, which is reported through onErrorDeletion.
                doDelete(vehicleIds);
                return null;
            }
        });
        task.setCallback(new AsyncTaskCallback<Void>() {
            @Override
            public void onFinish(AsyncTaskResult<Void> result) {
                if( result.isSuccess()){
                    event.onSuccessDeletion();
                }else{
                    ApplicationEventBuilder eventBuilder = ApplicationEventBuilder.createEventLogger(result.getThrowable(), ApplicationEventBuilder.NameTag.ERROR,"Error deleting vehicle list. ",getClass().getSimpleName() + " - deleteVehiclesById", "End deletion of vehicles");
                    eventBuilder.sendEventLog(eventBuilder.generateApplicationLog(),false);
                    event.onErrorDeletion("Error deleting vehicle list. "+ result.getThrowable().getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Deletes in dependency order: charts and product prices first, then products together with
     * their cart items and files, and the vehicle rows last. Products must be listed by vehicle id
     * before their rows are removed, because cart items and files are deleted per product. A DAO
     * exception stops the sequence, and later steps are not run.
     */
    private void doDelete(List<Long> vehicleIds) throws Throwable {
        deleteCharts(vehicleIds);
        deleteProductPrices(vehicleIds);
        deleteProducts(vehicleIds);
        deleteVehicles(vehicleIds);
    }

    private void deleteCharts(List<Long> vehicleIds) throws DaoException{
        ChartDao chartDao = DaoFactory.getDao(ChartDao.class);
        chartDao.deleteByVehicleIds(vehicleIds);
    }

    private void deleteProductPrices(List<Long> vehicleIds) throws DaoException{
        ProductPriceDao productPriceDao = DaoFactory.getDao(ProductPriceDao.class);
        productPriceDao.deleteByVehicleIds(vehicleIds);
    }

    private void deleteProducts(List<Long> vehicleIds) throws DaoException{
        ProductDao productDao = DaoFactory.getDao(ProductDao.class);
        // Listed first so that each product's cart items and stored files can be removed before
        // the product rows.
        List<Product> products = productDao.listByVehicleIds(vehicleIds);
        // When no products are found, the product delete call is skipped entirely.
        if( products == null || products.isEmpty()) return;
        for( Product product : products) {
            deleteCartItems(product);
            deleteProductResources(product);
        }
        // The product rows are removed only after every product's cart items and files have been
        // handled.
        productDao.deleteByVehicleIds(vehicleIds);
    }

    private void deleteCartItems(Product product) throws DaoException{
        CartItemDao cartItemDao = DaoFactory.getDao(CartItemDao.class);
        cartItemDao.deleteByProductId(product.getProductId());
    }

    /**
     * File cleanup is best effort: any Throwable, including one from a null type, is printed and
     * swallowed, so a file problem never fails the vehicle deletion.
     */
    private void deleteProductResources(Product product){
        if( product == null) return;
        try{
            // Type matching ignores case. ACCESSORY products store one image path, while WHEELS
            // products pack several paths into one string separated by a double pipe.
            if( product.getType().equalsIgnoreCase("ACCESSORY")){
                if( product.getImage() != null)
                    ResourceUtil.deleteFile(product.getImage());
            }
            else if( product.getType().equalsIgnoreCase("WHEELS")){
                if(product.getImage() != null){
                    // For example, "a.png||b.png" splits into two paths and both files are
                    // deleted. Only the first three parts are ever removed, so a fourth path stays
                    // on disk.
                    String [] images = product.getImage().split("\\|\\|");
                    if( images.length > 0) {
                        ResourceUtil.deleteFile(images[0]);
                        if( images.length > 1) ResourceUtil.deleteFile(images[1]);
                        if( images.length > 2) ResourceUtil.deleteFile(images[2]);
                    }
                }
            }
            // Flash images are checked for the empty string as well as null, for every product
            // type.
            if( product.getFlashImage() != null && !product.getFlashImage().isEmpty()){
                ResourceUtil.deleteFile(product.getFlashImage());
            }
            if( product.getCartFlashImage() != null && !product.getCartFlashImage().isEmpty()){
                ResourceUtil.deleteFile(product.getCartFlashImage());
            }
        }
        catch (Throwable t){
            t.printStackTrace();
        }
    }


    /**
     * Runs last, so the vehicle rows outlast every step above that is keyed by their ids.
     */
    private void deleteVehicles(List<Long> vehicleIds) throws DaoException{
        VehicleDao vehicleDao = DaoFactory.getDao(VehicleDao.class);
        vehicleDao.deleteByIds(vehicleIds);
    }

    /**
     * Uses the same wrapping as getDealer: every failure becomes a RemoteServiceException carrying
     * the original message and cause.
     */
    private List<Map<Long,List<Map<Long,String>>>> getVehicles() throws RemoteServiceException{
        try {
            return RemoteServiceFactory.getSyncServiceInstance().getCarYears(ServiceParamUtil.dbVersion,ServiceParamUtil.make,null);
        } catch (Throwable throwable) {
            throw new RemoteServiceException(throwable.getMessage(), throwable);
        }
    }
}
