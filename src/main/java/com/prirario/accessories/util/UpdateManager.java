/*
 * Keeps the local database and resource folder in step with the sync service. downloadMinimum and
 * update both go through sync, which calls store for each set vehicle id, either with empty dates
 * (fetch everything) or with each table's last modified date (changes only). store fetches the
 * rows, stamps them with the server time, replaces them through the DAOs, records AppData and
 * downloads their files. silentUpdateAll and updatedDealerProductPrices walk the stored vehicles
 * instead. All four public jobs hold the shared LOCK, and setVehicleIds must be called before
 * downloadMinimum or update.
 */
package com.prirario.accessories.util;

import com.google.common.primitives.Longs;
import com.prirario.accessories.R;
import com.prirario.dao.AppDataDao;
import com.prirario.dao.BaseDao;
import com.prirario.dao.ChartDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.dao.ProductDao;
import com.prirario.dao.ProductPriceDao;
import com.prirario.dao.VehicleDao;
import com.prirario.exception.DaoException;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.AppData;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;
import com.prirario.service.ISyncService;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Synchronises the stored vehicles, products, prices and charts (those of the stored dealer) with
 * the server, and downloads their files from resources_url into the ResourceUtil folder. Rows that
 * come again replace the stored ones. One job runs at a time.
 */
public class UpdateManager {

    /**
     * Static, so it serialises jobs across every UpdateManager instance, not only within one.
     */
    private static final Object LOCK = new Object();

    /**
     * Ids the next sync covers; while null, sync fails at once.
     */
    private long[] vehicleIds;

    public void setVehicleIds(long[] vehicleIds) {
        this.vehicleIds = vehicleIds;
    }

    /**
     * Downloads all rows and files of the set vehicles and returns the ids now stored.
     */
    public long[] downloadMinimum() throws RemoteServiceException, DaoException {
        // Empty dates make the service send all rows, and files are downloaded even when already
        // present.
        return sync(false);
    }

    /**
     * Brings in the rows of the set vehicles changed since each table's last sync.
     */
    public long[] update() throws RemoteServiceException, DaoException {
        // The dates come from each DAO's getLastDateModified, so only rows changed after them
        // arrive.
        return sync(true);
    }

    /**
     * Downloads the files still missing for all stored vehicles and the changed display images.
     */
    public void silentUpdateAll() throws RemoteServiceException {
        synchronized (LOCK) {
            try {
                // With always false, only files missing on disk are fetched; the vehicle's
                // products are read from storage, not the server.
                for (Vehicle vehicle : DaoFactory.getDao(VehicleDao.class).list(Vehicle.class)) {
                    downloadFiles(Collections.singletonList(vehicle),
                            DaoFactory.getDao(ProductDao.class).listByVehicleId(vehicle.getId()), false);
                }
            } catch (DaoException e) {
                // DAO failures are rethrown as RemoteServiceException, so callers handle a single
                // exception type.
                throw new RemoteServiceException(e.getMessage(), e);
            }
            Map<String, String> images;
            try {
                images = RemoteServiceFactory.getSyncServiceInstance().getDisplayImages(ServiceParamUtil.make, null);
            } catch (RuntimeException e) {
                throw new RemoteServiceException(e.getMessage(), e);
            }
            // A null map skips both images; splash is handled before confirm, so a failed splash
            // download also skips the confirm image.
            if (images != null) {
                updateDisplayImage(images, true);
                updateDisplayImage(images, false);
            }
        }
    }

    /**
     * Replaces the prices and charts of all stored vehicles with those of the stored dealer.
     */
    public void updatedDealerProductPrices() throws RemoteServiceException {
        synchronized (LOCK) {
            try {
                for (Vehicle vehicle : DaoFactory.getDao(VehicleDao.class).list(Vehicle.class)) {
                    // Old prices and charts are deleted first because store only replaces rows
                    // that come back; a row the dealer no longer has would otherwise remain.
                    DaoFactory.getDao(ProductPriceDao.class).deleteByVehicleId(vehicle.getId());
                    DaoFactory.getDao(ChartDao.class).deleteByVehicleId(vehicle.getId());
                    // withVehicle false fetches only prices and charts, with all dates null so
                    // every row comes; with no stored dealer nothing is fetched, and the vehicle
                    // is left without prices or charts.
                    store(vehicle.getId(), new Date[4], false);
                }
            } catch (DaoException e) {
                throw new RemoteServiceException(e.getMessage(), e);
            }
        }
    }

    private long[] sync(boolean changesOnly) throws RemoteServiceException, DaoException {
        // Checked before taking the lock, so a missing id list fails without waiting for another
        // job.
        if (vehicleIds == null) {
            throw new RemoteServiceException("No vehicle id", null);
        }
        synchronized (LOCK) {
            List<Long> stored = new ArrayList<>();
            for (long id : vehicleIds) {
                // The array order must match store's since indices: vehicle, product, price,
                // chart.
                store(id, changesOnly ? new Date[]{DaoFactory.getDao(VehicleDao.class).getLastDateModified(id),
                        DaoFactory.getDao(ProductDao.class).getLastDateModified(id),
                        DaoFactory.getDao(ProductPriceDao.class).getLastDateModified(id),
                        DaoFactory.getDao(ChartDao.class).getLastDateModified(id)} : new Date[4], true);
                // An id counts only if a vehicle row exists afterwards; for example, ids {7, 9}
                // with a row stored only for 7 return {7}.
                if (DaoFactory.getDao(VehicleDao.class).findById(Vehicle.class, id) != null) {
                    stored.add(id);
                }
            }
            // Throwing here means a caller never receives an empty array.
            if (stored.isEmpty()) {
                throw new RemoteServiceException("No vehicle downloaded", null);
            }
            return Longs.toArray(stored);
        }
    }

    /**
     * Fetches the rows of one vehicle changed since the given dates (vehicle, product, price,
     * chart; null means all), stores them stamped with the server time, then fetches their files.
     * Without withVehicle only the prices and charts are fetched.
     */
    private static void store(long id, Date[] since, boolean withVehicle) throws RemoteServiceException, DaoException {
        List<Dealer> dealers = DaoFactory.getDao(DealerDao.class).list(Dealer.class);
        // Only the first stored dealer is used; MainModelImpl.saveDealer clears the others before
        // saving.
        Dealer dealer = dealers == null || dealers.isEmpty() ? null : dealers.get(0);
        List<Vehicle> vehicles = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<ProductPrice> prices = new ArrayList<>();
        List<Chart> charts = new ArrayList<>();
        Date now;
        try {
            ISyncService service = RemoteServiceFactory.getSyncServiceInstance();
            String make = ServiceParamUtil.make;
            String dbVersion = ServiceParamUtil.dbVersion;
            // One server time stamps every row and AppData, so a whole run shares a single sync
            // date and the device clock plays no part.
            now = service.getServerTime();
            if (withVehicle) {
                vehicles = service.getVehicles(make, dbVersion, since[0], id, null);
                products = service.getProducts(make, dbVersion, since[1], id, null);
            }
            // Without a dealer, prices and charts stay empty lists, and replace leaves their
            // tables untouched.
            if (dealer != null) {
                Map<String, Object> params = Collections.<String, Object>singletonMap("dealerId", dealer.getDealerId());
                prices = service.getProductPrices(make, dbVersion, since[2], id, params);
                charts = service.getCharts(make, dbVersion, since[3], id, params);
            }
        } catch (RuntimeException e) {
            // Only service errors are wrapped here; DAO errors before and after this block pass
            // through as DaoException.
            throw new RemoteServiceException(e.getMessage(), e);
        }
        for (Vehicle vehicle : vehicles) {
            vehicle.setLastSyncDate(now);
        }
        for (Product product : products) {
            product.setLastSyncDate(now);
        }
        for (ProductPrice price : prices) {
            price.setLastSyncDate(now);
        }
        for (Chart chart : charts) {
            chart.setLastSyncDate(now);
        }
        replace(DaoFactory.getDao(VehicleDao.class), vehicles);
        replace(DaoFactory.getDao(ProductDao.class), products);
        replace(DaoFactory.getDao(ProductPriceDao.class), prices);
        replace(DaoFactory.getDao(ChartDao.class), charts);
        AppDataDao appDataDao = DaoFactory.getDao(AppDataDao.class);
        // AppData is reduced to a single row that holds the latest sync time.
        appDataDao.deleteAll(AppData.class);
        AppData appData = new AppData();
        appData.setLastSyncDate(now);
        appDataDao.save(appData);
        // always is true, so every file named by the fetched rows is fetched again; when
        // withVehicle is false both lists are empty and nothing downloads.
        downloadFiles(vehicles, products, true);
    }

    /**
     * A null or empty list returns at once, so a sync with no changes keeps the stored rows;
     * otherwise the returned rows are deleted and saved again, and rows that were not returned
     * stay as they are.
     */
    private static <T> void replace(BaseDao<T> dao, List<T> rows) throws DaoException {
        if (rows != null && !rows.isEmpty()) {
            dao.delete(rows);
            dao.save(rows);
        }
    }

    /**
     * Fetches the chart and image of each vehicle and the images of each product; only missing
     * ones unless always.
     */
    private static void downloadFiles(List<Vehicle> vehicles, List<Product> products, boolean always) throws RemoteServiceException {
        // Names may be null, blank or repeated; the loop below drops the null and blank ones, but
        // repeats are requested again.
        List<String> names = new ArrayList<>();
        for (Vehicle vehicle : vehicles) {
            names.add(vehicle.getApplicationChart());
            names.add(vehicle.getImage());
        }
        for (Product product : products) {
            if (product.getImage() != null) {
                // The image field can hold several names joined by "||"; for example,
                // "a.png||b.png" adds a.png and b.png.
                Collections.addAll(names, product.getImage().split("\\|\\|"));
            }
            names.add(product.getFlashImage());
            names.add(product.getCartFlashImage());
        }
        for (String name : names) {
            // With always false, a name is fetched only when ResourceUtil finds no file for it.
            if (name != null && !name.trim().isEmpty() && (always || !ResourceUtil.fileExist(name))) {
                download(name);
            }
        }
    }

    /**
     * Writes resources_url + name to ResourceUtil.getFile(name) through a temporary file, so a
     * broken download never counts as present.
     */
    private static void download(String name) throws RemoteServiceException {
        File file = ResourceUtil.getFile(name);
        // Writing to the name plus ".part" and renaming afterwards means fileExist never sees a
        // partial file under the real name.
        File part = new File(file.getPath() + ".part");
        // Names may include folders, so the parent folders are created first.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(ResourceUtil.getString(R.string.resources_url) + name).openStream();
             OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new RemoteServiceException("Unable to download " + name, e);
        }
        // renameTo reports failure by returning false rather than throwing, so its result must be
        // checked.
        if (!part.renameTo(file)) {
            throw new RemoteServiceException("Unable to store " + name, null);
        }
    }

    /**
     * Downloads the splash (or confirm) image when its version changed or its file is missing,
     * then stores its name and version in the preferences.
     */
    private static void updateDisplayImage(Map<String, String> images, boolean splash) throws RemoteServiceException {
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        String name = images.get(splash ? PreferenceHelper.APP_SETTING_SPLASH_IMAGE : PreferenceHelper.APP_SETTING_CONFIRM_IMAGE);
        String version = images.get(splash ? PreferenceHelper.APP_SETTING_SPLASH_VERSION : PreferenceHelper.APP_SETTING_CONFIRM_VERSION);
        String storedVersion = splash ? preferences.getAppSettingSplashVersion() : preferences.getAppSettingConfirmVersion();
        // The download is skipped only when a name is given, its version equals the stored one and
        // the file is present; a version "3" stored as "3" with a deleted file is still fetched
        // again.
        if (name == null || (Objects.equals(version, storedVersion) && ResourceUtil.fileExist(name))) {
            return;
        }
        // Preferences are written only after a successful download, so a failed image is retried
        // on the next run.
        download(name);
        if (splash) {
            preferences.setAppSettingSplashImage(name);
            preferences.setAppSettingSplashVersion(version);
        } else {
            preferences.setAppSettingConfirmImage(name);
            preferences.setAppSettingConfirmVersion(version);
        }
    }
}
