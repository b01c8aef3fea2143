/*
 * Implements the settings data contract. It reads single stored rows through DaoFactory DAOs and
 * runs the two slow operations as GenericAsyncTask jobs. For a dealer lookup or a vehicle delete,
 * the worker's doJob produces the value, and a callback turns the AsyncTaskResult into a finish or
 * error call on the caller's handler. Deleting a vehicle removes its dependent data in a fixed
 * order: charts, prices, products with their cart items and files, and the vehicle row last. Sync
 * behaviour comes from SyncModelImpl.
 */
package com.prirario.accessories.view.setting;

import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.sync.SyncModelImpl;
import com.prirario.dao.AppDataDao;
import com.prirario.dao.CartItemDao;
import com.prirario.dao.ChartDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.dao.ProductDao;
import com.prirario.dao.ProductPriceDao;
import com.prirario.dao.UserInfoDao;
import com.prirario.dao.VehicleDao;
import com.prirario.exception.DaoException;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.AppData;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.UserInfo;
import com.prirario.model.Vehicle;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;
import com.prirario.util.android.AsyncTaskCallback;
import com.prirario.util.android.AsyncTaskResult;
import com.prirario.util.android.AsyncTaskWorker;
import com.prirario.util.android.GenericAsyncTask;

import java.util.Date;
import java.util.List;

public class SettingModelImpl extends SyncModelImpl implements SettingModel {
    SettingModelEventHandler eventHandler;


    /**
     * Treats the first row the DAO lists as the single user record, and returns null when the DAO
     * returns null or an empty list.
     */
    @Override
    public UserInfo getUserInfo() throws DaoException {
        UserInfoDao uidao = DaoFactory.getDao(UserInfoDao.class);
        List<UserInfo> list = uidao.list(UserInfo.class);
        if (list != null && !list.isEmpty()) return list.get(0);
        return null;
    }

    /**
     * Saves ui as a new row only when no user row exists, and returns the DAO's new id; with no
     * row and a null ui it saves nothing and returns null. Otherwise it updates with ui and
     * returns the id of the row already stored, not one read from ui.
     */
    @Override
    public Long saveUserInfo(UserInfo ui) throws DaoException {
        UserInfo existing = getUserInfo();
        UserInfoDao uidao = DaoFactory.getDao(UserInfoDao.class);
        Long id;
        if (existing == null) {
            id = ui == null ? null : uidao.save(ui);
        }
        else {
            uidao.update(ui);
            id = existing.getId();
        }
        return id;
    }

    @Override
    public List<Vehicle> getVehicleList() throws DaoException {
        VehicleDao dao = DaoFactory.getDao(VehicleDao.class);
        return dao.listByDescOrder();
    }

    @Override
    public List<Vehicle> getVehicleList(int limit) throws DaoException {
        VehicleDao dao = DaoFactory.getDao(VehicleDao.class);
        return dao.list(limit);
    }

    @Override
    public void getNearestDealers(final String zipCode, final SettingModelEventHandler handler) {
        // The callback reports to the handler passed here, so a later call does not take over the
        // results of a request still running.
        this.eventHandler = handler;
        GenericAsyncTask<List<Dealer>> task = new GenericAsyncTask<>();
        task.setWorker(new AsyncTaskWorker<List<Dealer>>() {
            @Override
            public List<Dealer> doJob() throws RemoteServiceException {
                // Any throwable from the lookup ends up in the task result and reaches the
                // callback below.
                return getNearestDealerList(zipCode);
            }
        });

        task.setCallback(new AsyncTaskCallback<List<Dealer>>() {
            @Override
            public void onFinish(AsyncTaskResult<List<Dealer>> result) {
                // With no handler, the result is dropped.
                if (handler == null) return;

                // A null result is reported as an error, so the finish path is only taken for a
                // result that succeeded.
                if (result == null) {
                    handler.onNearestDealerDownloadError("Invalid result", new NullPointerException("Result from background task is null"));
                } else if (result.isSuccess()) {
                    handler.onNearestDealerDownloadFinish(result.getResult());
                } else {
                    // The throwable's message becomes the error text and may be null.
                    handler.onNearestDealerDownloadError(result.getThrowable().getMessage(), result.getThrowable());
                }

            }
        });
        task.execute();
    }

    /**
     * Calls the remote sync service with the fixed database-version and make parameters, the ZIP
     * code and null as the last argument. Every throwable, unchecked ones included, is rewrapped
     * as RemoteServiceException, the one checked type the worker declares.
     */
    private List<Dealer> getNearestDealerList(String zipCode) throws RemoteServiceException {
        List<Dealer> list;
        try {
            list = RemoteServiceFactory.getSyncServiceInstance().getNearestDealers(ServiceParamUtil.dbVersion, ServiceParamUtil.make, zipCode, null);
        } catch (Throwable t) {
            throw new RemoteServiceException(t.getMessage(), t);
        }
        return list;
    }

    @Override
    public Dealer getDealer() throws DaoException {
        try {
            DealerDao dealerDao = DaoFactory.getDao(DealerDao.class);
            List<Dealer> list = dealerDao.list(Dealer.class);
            if (list != null && !list.isEmpty()) return list.get(0);
            return null;
        } catch (DaoException e) {
            throw new DaoException(e.getMessage(), e);
        } catch (Throwable t) {
            throw new DaoException(t.getMessage(), t);
        }
    }

    @Override
    public void deleteVehicle(final Long vid, final DeleteVehicleEvent event) {

        GenericAsyncTask<Void> task = new GenericAsyncTask<>();
        task.setWorker(new AsyncTaskWorker<Void>() {
            @Override
            public Void doJob() throws Throwable {
                doDelete(vid);
                return null;
            }
        });

        task.setCallback(new AsyncTaskCallback<Void>() {
            @Override
            public void onFinish(AsyncTaskResult<Void> result) {
                if (result.isSuccess()) {
                    event.onDeleteFinish();
                }
                else {
                    event.onDeleteError(result.getThrowable().getMessage(), result.getThrowable());
                }
            }
        });
        task.execute();
    }

    /**
     * Runs the steps in order and stops at the first throw, which reaches the task result. For
     * example, if deleteProductPrice throws, the charts are already gone while prices, products
     * and the vehicle row remain.
     */
    private void doDelete(Long vid) throws Throwable {
        try
        {
            deleteChart(vid);
            deleteProductPrice(vid);
            deleteProduct(vid);
            deleteVehicle(vid);

        } catch (Throwable t) { throw t;}
    }

    private void deleteChart(Long vid) throws DaoException {
        ChartDao dao = DaoFactory.getDao(ChartDao.class);
        dao.deleteByVehicleId(vid);
    }

    private void deleteProductPrice(Long vid) throws DaoException {
        ProductPriceDao dao = DaoFactory.getDao(ProductPriceDao.class);
        dao.deleteByVehicleId(vid);
    }

    private void deleteProduct(Long vid) throws DaoException {
        ProductDao dao = DaoFactory.getDao(ProductDao.class);
        List<Product> list = dao.listByVehicleId(vid);

        // Cart items and files go first, while the product rows still say which ones to remove.
        // The rows are deleted only when at least one product was found.
        if (list != null && !list.isEmpty()) {
            CartItemDao cartItemDao = DaoFactory.getDao(CartItemDao.class);
            for (Product p : list) {
                cartItemDao.deleteByProductId(p.getProductId());
                deleteProductResources(p);
            }

            dao.deleteByVehicleId(vid);
        }

    }


    /**
     * Any throwable here, such as from a null type, is printed and swallowed. A file problem
     * therefore never fails the vehicle delete, but it skips the product's remaining file
     * deletions.
     */
    private void deleteProductResources(Product product) {
        if (product != null) {
            try {
                // Only the ACCESSORY and WHEELS types, matched case-insensitively, delete the main
                // image; products of other types still get their flash images removed below.
                if (product.getType().equalsIgnoreCase("ACCESSORY")) {
                    if (product.getImage() != null) {
                        ResourceUtil.deleteFile(product.getImage());
                    }
                }
                else if (product.getType().equalsIgnoreCase("WHEELS")) {
                    if (product.getImage() != null) {
                        // wheel images are stored as up to three "||"-separated files
                        String[] parts = product.getImage().split("\\|\\|");
                        if (parts.length > 0) {
                            ResourceUtil.deleteFile(parts[0]);
                            if (parts.length > 1) {
                                ResourceUtil.deleteFile(parts[1]);
                            }
                            if (parts.length > 2) {
                                ResourceUtil.deleteFile(parts[2]);
                            }
                        }
                    }
                }

                // Empty flash-image strings are skipped, while the main image is only checked for
                // null.
                if (product.getFlashImage() != null && !product.getFlashImage().isEmpty()) ResourceUtil.deleteFile(product.getFlashImage());
                if (product.getCartFlashImage() != null && !product.getCartFlashImage().isEmpty()) ResourceUtil.deleteFile(product.getCartFlashImage());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * The DAO gets a new Vehicle that carries only the id; no stored row is read first.
     */
    private void deleteVehicle(Long vid) throws DaoException {
        VehicleDao dao = DaoFactory.getDao(VehicleDao.class);

        Vehicle v = new Vehicle();
        v.setId(vid);
        dao.delete(v);
    }

    @Override
    public Date getLastSyncDate() throws DaoException {
        AppDataDao dao = DaoFactory.getDao(AppDataDao.class);
        List<AppData> list = dao.list(AppData.class);
        return list != null && !list.isEmpty() ? list.get(0).getLastSyncDate() : null;
    }
}
