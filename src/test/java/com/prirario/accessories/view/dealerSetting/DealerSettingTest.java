/*
 * Exercises the dealer-mode settings of the vehicle screen under Robolectric, against the server
 * that ServerTest provides. Before each test, dealerMode turns dealer mode on and stores the
 * dealer the server returns for DLR501. Most tests then call open, which downloads vehicles and
 * builds VehicleActivity, and enterGate, which submits a dealer number to the dealerNumberCheck
 * dialog. dealerPage reads the tagDealerSetting fragment, and the tests click through it and check
 * the stored preferences, the dealer table, the intents started and the fragments shown. settle is
 * called between steps before any result they post is read.
 */
package com.prirario.accessories.view.dealerSetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirario.accessories.R;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ProductPriceUtil;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.accessories.view.dialog.DealerCheckDialogFragment;
import com.prirario.accessories.view.dialog.DealerCheckPresenter;
import com.prirario.accessories.view.main.MainModelImpl;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.accessories.view.vehicle.VehicleSlider;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.dao.VehicleDao;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;
import com.prirario.util.android.TimeoutUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17, 18, 20, 21 and 29: the dealer number gate, the dealer settings page, the idle timeout,
 * presentation mode and the dealer's links; and the rules they rest on.
 */
public class DealerSettingTest extends ServerTest {

    /**
     * The preferences singleton, fetched again before each test. Tests write inputs into it and
     * read back what the screens stored.
     */
    private PreferenceHelper prefs;

    /** Dealer mode with dealer DLR501 stored from the server (getDealerByNumber). */
    @Before
    public void dealerMode() throws Exception {
        prefs = PreferenceHelper.getInstance();
        prefs.setInitialUser(false);
        // With dealer mode on, the settings menu goes through the dealer number dialog that
        // enterGate expects.
        prefs.setInDealerMode(true);
        // Presentation mode is off, so the vehicle screen opens normally.
        // presentationHeaderOfVehicleWithoutType turns it on itself before building the screen.
        prefs.setPresentationMode(false);
        // This stored dealer is what the gate compares against. dealerNumberGateRules shows that
        // DLR502, which is also a server dealer, is refused because it is not the stored one.
        new MainModelImpl().saveDealer(RemoteServiceFactory.getSyncServiceInstance()
                .getDealerByNumber(ServiceParamUtil.dbVersion, ServiceParamUtil.make, "DLR501", null));
    }

    /** Downloads the vehicles and opens the vehicle screen. */
    private VehicleActivity open(long... vehicleIds) throws Exception {
        UpdateManager updateManager = new UpdateManager();
        // The varargs ids become the download list, so open(101, 102) downloads two vehicles.
        updateManager.setVehicleIds(vehicleIds);
        // The download runs before the activity is built, so the vehicles are already stored when
        // the screen starts.
        updateManager.downloadMinimum();
        VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Settings menu, dealer number typed into the gate, OK. */
    private void enterGate(VehicleActivity activity, String number) throws Exception {
        // In dealer mode the settings menu first shows the dealer number check dialog, which is
        // found by its tag just below.
        activity.findViewById(R.id.moreMenuContainer).performClick();
        settle();
        // requireView throws if the dialog has no view, so a missing gate fails here rather than
        // at the text entry.
        View gate = ((DealerCheckDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dealerNumberCheck")).requireView();
        ((EditText) gate.findViewById(R.id.etDealerNumber)).setText(number);
        gate.findViewById(R.id.btnOk).performClick();
        settle();
    }

    /** The dealer settings page when it is shown, else null. */
    private static View dealerPage(VehicleActivity activity) {
        // The fragment must already have been added. After a refused number dealerSettingsGate
        // still reads null here, so the page exists but is detached; if it had never been added,
        // page would be null and the next line would throw.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("tagDealerSetting");
        // A detached page counts as not shown.
        return page.isDetached() ? null : page.getView();
    }

    /**
     * A wrong number gives an alert and leaves the page hidden. The stored dealer's number opens
     * the page, whose dealer text starts with the dealer's name on its own line.
     */
    @Test
    public void dealerSettingsGate() throws Exception {
        VehicleActivity activity = open(101);
        enterGate(activity, "DLR502");
        assertEquals("Invalid dealer number.", dialogText());
        assertNull(dealerPage(activity));

        enterGate(activity, "DLR501");
        assertTrue(text(dealerPage(activity), R.id.textViewDealer).startsWith("Harbor City Motors\n"));
    }

    @Test
    public void dealerNumberGateRules() {
        List<Boolean> verified = new ArrayList<>();
        // The callback collects each verification result, so the list records one Boolean per
        // call, in call order.
        DealerCheckPresenter presenter = new DealerCheckPresenter(verified::add);
        presenter.verifyDealerNumber("DLR501");
        presenter.verifyDealerNumber("DLR502"); // a dealer of the server, but not the stored one
        // Empty and null numbers are refused rather than throwing, which the last two false
        // entries show.
        presenter.verifyDealerNumber("");
        presenter.verifyDealerNumber(null);
        assertEquals(Arrays.asList(true, false, false, false), verified);
    }

    /**
     * Changes the dealer, fills the contact e-mails, toggles the three send flags, sets the rate,
     * terms and offline video, and checks each saved preference.
     */
    @Test
    public void dealerSetup() throws Exception {
        VehicleActivity activity = open(101);
        enterGate(activity, "DLR501");
        View page = dealerPage(activity);

        // The edit button is pressed first so that the dealer code field is available before it is
        // typed into.
        page.findViewById(R.id.buttonEditDealer).performClick();
        ((EditText) page.findViewById(R.id.editTextDealer)).setText("DLR502");
        page.findViewById(R.id.buttonDealer).performClick();
        settle();
        List<Dealer> dealers = DaoFactory.getDao(DealerDao.class).list(Dealer.class);
        // Exactly one dealer remains, so the new dealer replaces 501 rather than being added
        // beside it.
        assertEquals(1, dealers.size());
        assertEquals(Long.valueOf(502), dealers.get(0).getDealerId());
        assertTrue(text(page, R.id.textViewDealer).startsWith("Valley Auto Center\n"));

        ((EditText) page.findViewById(R.id.editTextSalesEmail)).setText("sales@valleyauto.example");
        ((EditText) page.findViewById(R.id.editTextFAndIEmail)).setText("fi@valleyauto.example");
        ((EditText) page.findViewById(R.id.editTextPartsEmail)).setText("parts@valleyauto.example");
        // The flags are read before the clicks because each click toggles one. The expected values
        // are their negations, whatever the defaults were.
        boolean sales = prefs.getSendToSales(), fAndI = prefs.getSendToFAndI(), parts = prefs.getSendToService();
        page.findViewById(R.id.buttonSales).performClick();
        page.findViewById(R.id.buttonFAndICheckBox).performClick();
        page.findViewById(R.id.buttonParts).performClick();
        ((EditText) page.findViewById(R.id.editTextInterestRate)).setText("6");
        ((Spinner) page.findViewById(R.id.spinnerTerms)).setSelection(3);
        page.findViewById(R.id.switchOffLine).performClick();
        // Lets the clicks and text changes above post their work before the saved values are read.
        settle();

        assertEquals("sales@valleyauto.example", prefs.getEmailSales());
        assertEquals("fi@valleyauto.example", prefs.getEmailFAndI());
        assertEquals("parts@valleyauto.example", prefs.getEmailParts());
        assertEquals(!sales, prefs.getSendToSales());
        assertEquals(!fAndI, prefs.getSendToFAndI());
        assertEquals(!parts, prefs.getSendToService());
        // A delta of 0 demands the exact value 6.
        assertEquals(6f, prefs.getInterestRate(), 0);
        assertEquals(Integer.valueOf(60), prefs.getPaymentTerms());
        assertTrue(prefs.getSettingOfflineVideo());
        // pricing: a product without a term price costs 1200 / 60 * 1.005^60 = 26.98 a month at these terms
        Product product = new Product();
        product.setPrice(1200.0);
        Vehicle vehicle = new Vehicle();
        // This vehicle's term column is set to 4 for the price lookup below.
        vehicle.setTermColumn(4);
        // 6% a year is 0.5% a month, hence 1.005. 1200 / 60 = 20 and 1.005^60 ≈ 1.349, which gives
        // 26.98, and the default term price is expected as 27.
        assertEquals(Double.valueOf(27), ProductPriceUtil.getDefaultTermPrice(product, vehicle));
    }

    @Test
    public void dealerNumberAndRateRules() throws Exception {
        VehicleActivity activity = open(101);
        enterGate(activity, "DLR501");
        View page = dealerPage(activity);
        page.findViewById(R.id.buttonEditDealer).performClick();
        // An empty code gives the required-code alert with no settle in between, so this check
        // runs at the click itself.
        page.findViewById(R.id.buttonDealer).performClick();
        assertEquals("Dealer code is required", dialogText());
        ((EditText) page.findViewById(R.id.editTextDealer)).setText("DLR999");
        page.findViewById(R.id.buttonDealer).performClick();
        // An unknown code is only refused after the lookup, so the test settles before reading the
        // alert.
        settle();
        assertEquals("Dealer code not found", dialogText());
        // The stored dealer is still 501, so a refused code leaves the dealer unchanged.
        assertEquals(Long.valueOf(501), DaoFactory.getDao(DealerDao.class).list(Dealer.class).get(0).getDealerId());

        EditText rate = page.findViewById(R.id.editTextInterestRate);
        rate.setText("4.5");
        // "." is not a number, and the rate is saved as 0 rather than keeping the earlier 4.5.
        rate.setText(".");
        assertEquals(0f, prefs.getInterestRate(), 0);
    }

    @Test
    public void idleTimeout() throws Exception {
        VehicleActivity activity = open(101);
        enterGate(activity, "DLR501");
        SeekBar seekBar = dealerPage(activity).findViewById(R.id.seekBarTimeOut);
        // Progress 1 is expected to mean a 3-minute timeout.
        seekBar.setProgress(1);
        // Calls the listener's stop-tracking callback as the end of a drag would. This is where
        // the test expects the timer to be saved.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(Integer.valueOf(3), prefs.getDealerTimer());
        assertEquals("3 minutes", text(dealerPage(activity), R.id.textViewSeekBar));

        // The clock reaches 2 minutes, still inside the 3-minute timeout.
        idle(2);
        long now = SystemClock.uptimeMillis();
        // A touch restarts the idle countdown, so the timeout now falls 3 minutes after this
        // point.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(2);
        // 2 minutes after the touch (4 in all), the page is still shown, which proves the touch
        // reset the timer.
        assertNotNull(dealerPage(activity));
        idle(1);
        // 3 minutes after the touch, the timeout has closed the dealer page.
        assertNull(dealerPage(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.scrollSubContainer).getVisibility());
    }

    @Test
    public void timerMapping() throws Exception {
        // Timer.get maps a minute count to its constant. 7 has no constant, so get returns null.
        assertEquals(TimeoutUtil.Timer.TEN_MINUTES, TimeoutUtil.Timer.get(10));
        assertNull(TimeoutUtil.Timer.get(7));
        // The timer is set before the page opens, so the seek bar must read the saved value. 30
        // minutes is expected at progress 5.
        prefs.setDealerTimer(TimeoutUtil.Timer.THIRTY_MINUTES);
        VehicleActivity activity = open(101);
        enterGate(activity, "DLR501");
        assertEquals(5, ((SeekBar) dealerPage(activity).findViewById(R.id.seekBarTimeOut)).getProgress());
        assertEquals("30 minutes", text(dealerPage(activity), R.id.textViewSeekBar));
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void presentationMode() throws Exception {
        // Two vehicles are downloaded so that the picker lists both and a choice can be made.
        VehicleActivity activity = open(101, 102);
        enterGate(activity, "DLR501");
        // The switch turns presentation mode on, and closing the page brings up the picker tagged
        // tagPresentation.
        dealerPage(activity).findViewById(R.id.switchPresentation).performClick();
        dealerPage(activity).findViewById(R.id.imageViewClose).performClick();
        settle();
        ViewGroup picker = activity.getSupportFragmentManager().findFragmentByTag("tagPresentation").requireView().findViewById(R.id.linearLayoutVehicles);
        assertNotNull(row(picker, "2025 Roadster GT"));
        // Picking the second vehicle hides the sub container and loads vehicle 102 into the
        // slider.
        row(picker, "2025 Trailhawk 4x4").performClick();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.scrollSubContainer).getVisibility());
        assertEquals(Long.valueOf(102), ((VehicleSlider) activity.findViewById(R.id.slider)).getVehicle().getId());

        // The change button brings the picker back: the container is visible again and the picker
        // fragment is attached.
        activity.findViewById(R.id.imageViewChange).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollSubContainer).getVisibility());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("tagPresentation").isDetached());
    }

    /** Presentation mode on when the vehicle screen opens: the header names a vehicle stored without a type. */
    @Test
    @Config(qualifiers = "sw800dp-land")
    public void presentationHeaderOfVehicleWithoutType() throws Exception {
        UpdateManager updateManager = new UpdateManager();
        updateManager.setVehicleIds(new long[]{101});
        updateManager.downloadMinimum();
        VehicleDao vehicles = DaoFactory.getDao(VehicleDao.class);
        Vehicle vehicle = vehicles.findById(Vehicle.class, 101L);
        // With the type cleared, the row reads without the trailing word it shows in
        // presentationMode.
        vehicle.setType(null);
        vehicles.update(vehicle);
        // Presentation mode is set before the screen is built, so the screen opens straight into
        // the picker.
        prefs.setPresentationMode(true);
        VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        settle();
        ViewGroup picker = activity.getSupportFragmentManager().findFragmentByTag("tagPresentation").requireView().findViewById(R.id.linearLayoutVehicles);
        row(picker, "2025 Roadster").performClick();
        settle();
        assertEquals("2025 Roadster", text(activity.getWindow().getDecorView(), R.id.tvHeaderTitle));
    }

    @Test
    public void dealerLinks() throws Exception {
        VehicleActivity activity = open(101);
        enterGate(activity, "DLR501");
        View page = dealerPage(activity);
        // buttons and urls are paired by index.
        int[] buttons = {R.id.buttonFacebook, R.id.buttonYoutube, R.id.buttonTweeter};
        String[] urls = {"https://facebook.example/harborcity", "https://youtube.example/harborcity", "https://twitter.example/harborcity"};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the intent its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(urls[i]), intent.getData());
        }
    }

    private static void idle(int minutes) {
        // Advances the main looper's clock by the given minutes and runs the tasks that fall due,
        // which drives the idle timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /** The child of rows whose textViewName shows name, or null. */
    private static View row(ViewGroup rows, String name) {
        // Returns the first child whose name matches. Children without a textViewName are skipped,
        // and null is returned when nothing matches.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView tv = rows.getChildAt(i).findViewById(R.id.textViewName);
            if (tv != null && tv.getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
