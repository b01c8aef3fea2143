/*
 * Checks UpdateManager's two download paths, the minimum download and the update, by running them
 * for given vehicle ids and then reading back through the DAOs what was stored. Every
 * UpdateManager call goes through the sync helper, which sets the ids first, runs one of the two
 * methods and returns its long array. One test drives the daily sync by starting VehicleActivity
 * after changing a row on the server and deleting an image file. The other two check that repeated
 * downloads replace rows rather than add them, and how update treats a vehicle that is not stored
 * yet and one the server does not know.
 */
package com.prirario.accessories.util;

import com.prirario.accessories.ServerTest;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.dao.AppDataDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.dao.ProductDao;
import com.prirario.dao.ProductPriceDao;
import com.prirario.dao.VehicleDao;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.AppData;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Data sync (job 26): the daily sync and silent update against the stand-in, and how UpdateManager
 * replaces stored rows.
 */
public class UpdateManagerTest extends ServerTest {

    /**
     * A new manager is built on every call, so nothing carries over between syncs except what the
     * DAOs stored. The ids are set before the chosen method runs, and the method's array is
     * returned unchanged; for ids 102, update's first element is 102.
     */
    private static long[] sync(boolean update, long... ids) throws Exception {
        UpdateManager manager = new UpdateManager();
        manager.setVehicleIds(ids);
        return update ? manager.update() : manager.downloadMinimum();
    }

    /**
     * Reads the last sync date of the first AppData row, so it relies on an earlier sync having
     * stored at least one row.
     */
    private static Date appDataDate() throws Exception {
        return DaoFactory.getDao(AppDataDao.class).list(AppData.class).get(0).getLastSyncDate();
    }

    @Test
    public void dailySyncBringsChangesFilesAndDisplayImages() throws Exception {
        // Seeds vehicle 101 and records the sync date that the daily sync must later move past.
        sync(false, 101);
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        preferences.setInitialUser(false);
        Date downloaded = appDataDate();
        // Two changes the daily sync has to pick up: product 1015 is renamed on the server, and a
        // stored image file is deleted so the test can see it downloaded again.
        server.update("product", 1015, "name", "Dash Camera Pro");
        assertTrue(ResourceUtil.deleteFile("img/p1014.png"));

        // Starting the activity is what runs the daily sync here, and settle comes before any
        // check reads its results.
        Robolectric.buildActivity(VehicleActivity.class).setup();
        settle();

        ProductDao products = DaoFactory.getDao(ProductDao.class);
        assertEquals("Dash Camera Pro", products.findById(Product.class, 1015L).getName());
        // The count for vehicle 101 stays 8, so the renamed product replaced its old row. The
        // daily-sync preference must hold today in MM/dd/yyyy with the US locale, the same format
        // built here.
        assertEquals(8, products.listByVehicleId(101L).size());
        assertTrue(appDataDate().after(downloaded));
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), preferences.getDailySyncDate());
        assertTrue(ResourceUtil.fileExist("img/p1014.png"));
        // The sync also stores the splash and confirm image paths in the preferences and writes
        // both files.
        assertEquals("display/splash.png", preferences.getAppSettingSplashImage());
        assertEquals("display/confirm.png", preferences.getAppSettingConfirmImage());
        assertTrue(ResourceUtil.fileExist("display/splash.png") && ResourceUtil.fileExist("display/confirm.png"));
    }

    @Test
    public void rowsComingAgainReplaceTheStoredOnes() throws Exception {
        // A dealer fetched by code is saved before any sync, so the price rows counted below can
        // be stored against it.
        DaoFactory.getDao(DealerDao.class).save(RemoteServiceFactory.getSyncServiceInstance()
                .getDealerByCode(ServiceParamUtil.make, ServiceParamUtil.dbVersion, "DLR501", null));
        sync(false, 101);
        // Running the same minimum download twice must not duplicate anything: 8 products for
        // vehicle 101 and 6 price rows afterwards.
        sync(false, 101);
        ProductPriceDao prices = DaoFactory.getDao(ProductPriceDao.class);
        int priceCount = prices.list(ProductPrice.class).size();
        assertEquals(8, DaoFactory.getDao(ProductDao.class).listByVehicleId(101L).size());
        assertEquals(6, priceCount);

        // After the server's price for 1012 changes to 250, update stores 225.0 for dealer 501.
        // The price table keeps the same row count and 1011 is still there, so only the one row
        // was replaced.
        server.update("product", 1012, "price", "250");
        sync(true, 101);
        assertEquals(225.0, prices.find(1012L, 501L).getPrice(), 0.001);
        assertEquals(priceCount, prices.list(ProductPrice.class).size());
        assertNotNull(prices.find(1011L, 501L));
    }

    @Test
    public void updateWithoutStoredVehicles() throws Exception {
        // With nothing stored, update returns the requested id first and stores that vehicle with
        // its products.
        assertEquals(102L, sync(true, 102)[0]);
        assertNotNull(DaoFactory.getDao(VehicleDao.class).findById(Vehicle.class, 102L));
        assertTrue(DaoFactory.getDao(ProductDao.class).listByVehicleId(102L).size() > 0);
        try {
            sync(true, 999);
            // Reaching this line means update returned for 999; the catch below requires
            // RemoteServiceException and no stored vehicle 999.
            fail("An unknown vehicle is no download");
        } catch (RemoteServiceException expected) {
            assertNull(DaoFactory.getDao(VehicleDao.class).findById(Vehicle.class, 999L));
        }
    }
}
