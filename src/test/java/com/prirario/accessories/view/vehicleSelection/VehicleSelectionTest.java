/*
 * Tests vehicle selection through the screens themselves: VehicleSelectionActivity,
 * DealerConsumerQuestionActivity and the dealer settings reached from VehicleActivity. Each test
 * acts by clicking real views. It then checks the rows left in the stores reached through
 * DaoFactory, the files ResourceUtil finds, the preference flags and the intent the screen
 * started. storeDealer and openDealerSetting build the state a test starts from, and find walks
 * the view tree for the row of one vehicle id. Robolectric records started intents without
 * launching them, so a test builds the next screen itself from the captured intent when it needs
 * it.
 */
package com.prirario.accessories.view.vehicleSelection;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirario.accessories.R;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.util.BundleKeys;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.accessories.view.dealer.DealerConsumerQuestionActivity;
import com.prirario.accessories.view.dealerSetting.VehicleSelectionItemSub;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.dao.ChartDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.dao.ProductDao;
import com.prirario.dao.ProductPriceDao;
import com.prirario.dao.VehicleDao;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;
import com.prirario.service.RemoteServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Vehicle selection: consumer download (job 3), dealer code from it (job 4), dealer batch download
 * and delete from the dealer settings (job 19), and the rules they rest on.
 */
public class VehicleSelectionTest extends ServerTest {

    /** Job 3: year 2025, model "Roadster GT", Download: vehicle 101 with its rows and files stored, VehicleActivity on 101. */
    @Test
    public void consumerPicksAndDownloadsVehicle() throws Exception {
        storeDealer("DLR502");
        VehicleSelectionActivity activity = Robolectric.buildActivity(VehicleSelectionActivity.class).setup().get();
        settle();
        Spinner year = activity.findViewById(R.id.spinnerYear);
        Spinner car = activity.findViewById(R.id.spinnerCar);
        // The year is picked and settled before the car. The car at index 1 is then checked by its
        // shown name before Download is pressed.
        year.setSelection(1);
        settle();
        car.setSelection(1);
        settle();
        assertEquals("Roadster GT", ((TextView) car.getSelectedView()).getText().toString());
        activity.findViewById(R.id.buttonDownload).performClick();
        settle();

        // The cast unboxes the id so that assertEquals(long, long) is chosen. With a Long argument
        // the call would match both that overload and the Object one, and it would not compile.
        assertEquals(101L, (long) DaoFactory.getDao(VehicleDao.class).list(Vehicle.class).get(0).getId());
        // For vehicle 101 the download stores 8 products, 6 prices and 1 chart, plus the chart PDF
        // and an image on disk.
        assertEquals(8, DaoFactory.getDao(ProductDao.class).listByVehicleId(101L).size());
        assertEquals(6, DaoFactory.getDao(ProductPriceDao.class).getByVehicleId(101L).size());
        assertEquals(1, DaoFactory.getDao(ChartDao.class).listByVehicleId(101L).size());
        assertTrue(ResourceUtil.fileExist("charts/application-chart.pdf") && ResourceUtil.fileExist("img/g101c2.jpg"));
        assertFalse(PreferenceHelper.getInstance().isInitialUser());
        // getNextStartedActivity takes the next intent the activity started, or null when it
        // started none.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VehicleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101L, next.getLongExtra(BundleKeys.VEHICLE_ID, 0));
    }

    /** Job 4: no dealer stored, "I am a dealer" opens the code screen; code DLR501 stores dealer 501, dealer mode on, VehicleActivity. */
    @Test
    public void dealerCodeFromVehicleSelection() throws Exception {
        // No dealer is stored in this test, so the dealer link leads to the code screen rather
        // than straight to VehicleActivity.
        VehicleSelectionActivity activity = Robolectric.buildActivity(VehicleSelectionActivity.class).setup().get();
        settle();
        activity.findViewById(R.id.textViewDealer).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DealerConsumerQuestionActivity.class.getName(), next.getComponent().getClassName());
        DealerConsumerQuestionActivity question = Robolectric.buildActivity(DealerConsumerQuestionActivity.class, next).setup().get();
        ((EditText) question.findViewById(R.id.editTextCode)).setText("DLR501");
        question.findViewById(R.id.buttonCode).performClick();
        settle();

        assertEquals(501L, (long) DaoFactory.getDao(DealerDao.class).list(Dealer.class).get(0).getDealerId());
        assertTrue(PreferenceHelper.getInstance().getInDealerMode());
        assertFalse(PreferenceHelper.getInstance().isInitialUser());
        assertEquals(VehicleActivity.class.getName(), shadowOf(question).getNextStartedActivity().getComponent().getClassName());
    }

    /** VehicleSelectionPresenter.onClickDealer with a dealer stored: no code asked, dealer mode on, VehicleActivity. */
    @Test
    public void dealerLinkWithStoredDealerSkipsCode() throws Exception {
        // With a dealer already stored, the same link starts VehicleActivity directly and no code
        // screen comes in between.
        storeDealer("DLR502");
        VehicleSelectionActivity activity = Robolectric.buildActivity(VehicleSelectionActivity.class).setup().get();
        settle();
        activity.findViewById(R.id.textViewDealer).performClick();

        assertTrue(PreferenceHelper.getInstance().getInDealerMode());
        assertFalse(PreferenceHelper.getInstance().isInitialUser());
        assertEquals(VehicleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** UpdateManager.downloadMinimum: an id the server does not know, or none, throws and stores nothing. */
    @Test
    public void downloadMinimumRejectsUnknownVehicle() throws Exception {
        storeDealer("DLR501");
        // The two cases are an id the server does not know and a null id array. For the null
        // array, Arrays.toString prints "null" in the failure message.
        for (long[] ids : new long[][]{{999}, null}) {
            UpdateManager manager = new UpdateManager();
            manager.setVehicleIds(ids);
            try {
                manager.downloadMinimum();
                // fail sits inside the try, but its AssertionError is no RemoteServiceException,
                // so a call that returns normally still fails the test.
                fail("no exception for " + Arrays.toString(ids));
            } catch (RemoteServiceException expected) {
            }
        }
        // A dealer is stored, yet neither failed call may leave any vehicle, product, price or
        // chart row behind.
        assertTrue(DaoFactory.getDao(VehicleDao.class).list(Vehicle.class).isEmpty());
        assertTrue(DaoFactory.getDao(ProductDao.class).list(Product.class).isEmpty());
        assertTrue(DaoFactory.getDao(ProductPriceDao.class).list(ProductPrice.class).isEmpty());
        assertTrue(DaoFactory.getDao(ChartDao.class).list(Chart.class).isEmpty());
    }

    /** Job 19 (download): dealer settings, vehicles by year, select all, download: VehicleSelectionActivity downloads them all. */
    @Test
    public void dealerDownloadsSelectedVehicles() throws Exception {
        // openDealerSetting has already downloaded vehicle 103, so select all covers 103 together
        // with 101 and 102.
        VehicleActivity vehicle = openDealerSetting();
        vehicle.findViewById(R.id.buttonSelect).performClick();
        settle();
        vehicle.findViewById(R.id.buttonSelectAll).performClick();
        settle();
        vehicle.findViewById(R.id.buttonDownload).performClick();
        Intent next = shadowOf(vehicle).getNextStartedActivity();
        // The ids are sorted before comparing because the test does not fix the order in which the
        // screen collects them. sorted changes the extra's array in place.
        assertEquals("[101, 102, 103]", sorted(next.getLongArrayExtra(BundleKeys.VEHICLE_ID_LIST)));
        VehicleSelectionActivity selection = Robolectric.buildActivity(VehicleSelectionActivity.class, next).setup().get();
        settle();

        // Three vehicles means 103 was not stored twice. Vehicle 102 brings 4 prices and its image
        // p1023.png.
        assertEquals(3, DaoFactory.getDao(VehicleDao.class).list(Vehicle.class).size());
        assertEquals(4, DaoFactory.getDao(ProductPriceDao.class).getByVehicleId(102L).size());
        assertTrue(ResourceUtil.fileExist("img/p1023.png"));
        assertEquals(VehicleActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 19 (delete): tapping downloaded vehicle 103 in dealer settings and confirming removes its rows and product files. */
    @Test
    public void dealerDeletesDownloadedVehicle() throws Exception {
        VehicleActivity vehicle = openDealerSetting();
        // The file is checked before the delete, so its absence afterwards shows that the delete
        // removed it.
        assertTrue(ResourceUtil.fileExist("img/p1031.png"));
        vehicle.findViewById(R.id.buttonSelect).performClick();
        settle();
        // Tapping a downloaded vehicle opens a confirmation dialog, and its positive button
        // confirms the delete.
        find(vehicle.getWindow().getDecorView(), 103L).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        // Vehicle 103 was the only one stored, so the vehicle table must end up empty, along with
        // its products, prices, chart and both product images.
        assertTrue(DaoFactory.getDao(VehicleDao.class).list(Vehicle.class).isEmpty());
        assertTrue(DaoFactory.getDao(ProductDao.class).listByVehicleId(103L).isEmpty());
        assertTrue(DaoFactory.getDao(ProductPriceDao.class).getByVehicleId(103L).isEmpty());
        assertTrue(DaoFactory.getDao(ChartDao.class).listByVehicleId(103L).isEmpty());
        assertFalse(ResourceUtil.fileExist("img/p1031.png") || ResourceUtil.fileExist("img/p1032c.png"));
    }

    /** Job 19: a vehicle tapped for download is still shown selected when its year row is bound again. */
    @Test
    public void tappedVehicleStaysSelectedWhenRowIsBoundAgain() throws Exception {
        VehicleActivity vehicle = openDealerSetting();
        vehicle.findViewById(R.id.buttonSelect).performClick();
        settle();
        View root = vehicle.getWindow().getDecorView();
        find(root, 101L).performClick();
        ((RecyclerView) vehicle.findViewById(R.id.listVehicle)).getAdapter().notifyDataSetChanged();
        settle();
        assertTrue(find(root, 101L).findViewById(R.id.buttonSelect).isSelected());
    }

    /**
     * Sorts the given array in place and prints it in Arrays.toString form, such as "[101, 102,
     * 103]".
     */
    private static String sorted(long[] ids) {
        Arrays.sort(ids);
        return Arrays.toString(ids);
    }

    private static View find(View view, Long vehicleId) {
        // Depth-first, parent before children. Returns the first VehicleSelectionItemSub whose
        // vehicle id equals the given one, or null.
        if (view instanceof VehicleSelectionItemSub && vehicleId.equals(((VehicleSelectionItemSub) view).getVehicleId())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), vehicleId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void storeDealer(String code) throws Exception {
        // Passes null for the two parameters that BrowseTest.open fills from ServiceParamUtil, and
        // saves the dealer straight through DealerDao.
        DaoFactory.getDao(DealerDao.class).save(RemoteServiceFactory.getSyncServiceInstance().getDealerByCode(null, null, code, null));
    }

    /** Dealer 501 stored, vehicle 103 downloaded, dealer mode on; VehicleActivity past the dealer number check. */
    private static VehicleActivity openDealerSetting() throws Exception {
        // Dealer mode is turned on before the activity is built. The activity gets no intent, so
        // no vehicle id is passed to it.
        storeDealer("DLR501");
        UpdateManager manager = new UpdateManager();
        manager.setVehicleIds(new long[]{103});
        manager.downloadMinimum();
        PreferenceHelper.getInstance().setInDealerMode(true);
        VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        settle();
        // Tapping the more menu shows the dialog fragment tagged "dealerNumberCheck". The dealer
        // code is typed into it and OK is pressed before the settings are used.
        activity.findViewById(R.id.moreMenuContainer).performClick();
        settle();
        DialogFragment check = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dealerNumberCheck");
        ((EditText) check.getDialog().findViewById(R.id.etDealerNumber)).setText("DLR501");
        check.getDialog().findViewById(R.id.btnOk).performClick();
        settle();
        return activity;
    }
}
