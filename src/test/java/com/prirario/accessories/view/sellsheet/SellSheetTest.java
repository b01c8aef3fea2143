/*
 * Sends sell sheets from the dealer settings of the vehicle screen and checks what the server
 * records. dealerMode empties the server's sellSheets list and turns dealer mode on before each
 * test. openSellSheet stores a dealer, downloads vehicle 101, passes the dealer number check with
 * that dealer's code and opens the sell sheet, and send fills terms, rate and recipients and
 * presses send. A sheet the server accepts adds one record and shows a styled dialog titled
 * SUCCESS, which must survive the activity being recreated.
 */
package com.prirario.accessories.view.sellsheet;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prirario.accessories.R;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.model.Dealer;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;
import com.prirario.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 24: the sell sheet from the dealer settings, and its input rules.
 */
public class SellSheetTest extends ServerTest {

    @Before
    public void dealerMode() {
        // Cleared so that the count assertions see only the sheets this test sends.
        server.sellSheets.clear();
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.setInitialUser(false);
        prefs.setPresentationMode(false);
        prefs.setInDealerMode(true);
    }

    /** Stores the dealer and vehicle 101, passes the dealer check of the settings menu and opens the sell sheet. */
    private static VehicleActivity openSellSheet(Dealer dealer) throws Exception {
        // The gate compares against this stored dealer, so even a dealer the server does not know
        // passes it.
        DaoFactory.getDao(DealerDao.class).save(dealer);
        UpdateManager updateManager = new UpdateManager();
        updateManager.setVehicleIds(new long[]{101});
        updateManager.downloadMinimum();
        VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        settle();
        activity.findViewById(R.id.moreMenuContainer).performClick();
        settle();
        DialogFragment check = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dealerNumberCheck");
        ((EditText) check.requireView().findViewById(R.id.etDealerNumber)).setText(dealer.getDealerCode());
        check.requireView().findViewById(R.id.btnOk).performClick();
        settle();
        activity.findViewById(R.id.buttonSellSheet).performClick();
        settle();
        return activity;
    }

    private static void send(VehicleActivity activity, String terms, String rate, String email) {
        ((EditText) activity.findViewById(R.id.etSellSheetTerm)).setText(terms);
        ((EditText) activity.findViewById(R.id.etSellSheetRate)).setText(rate);
        ((EditText) activity.findViewById(R.id.etSellSheetEmail)).setText(email);
        // There is no settle here: validation alerts appear at the click, and callers settle only
        // when a request should go out.
        activity.findViewById(R.id.buttonSendSellSheet).performClick();
    }

    private static String styledDialogTitle(VehicleActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("styledDialog");
        return ((TextView) dialog.requireView().findViewById(R.id.tvDialogTitle)).getText().toString();
    }

    @Test
    public void sellSheetSent() throws Exception {
        VehicleActivity activity = openSellSheet(RemoteServiceFactory.getSyncServiceInstance()
                .getDealerByCode(ServiceParamUtil.make, ServiceParamUtil.dbVersion, "DLR501", null));
        // Two recipients are given in one field, separated by a comma.
        send(activity, "48", "3.9", "gm@harborcity.example,bo@example.com");
        settle();

        assertEquals(1, server.sellSheets.size());
        StubServer.SellSheet sheet = server.sellSheets.get(0);
        // The record holds the dealer id, the vehicle, the terms, the rate as the typed string, a
        // flag and the recipients. Its text is compared with itself, so the sheet's content is not
        // checked.
        assertEquals(new StubServer.SellSheet(501, 101, 48, "3.9", true, "gm@harborcity.example,bo@example.com", sheet.text()), sheet);
        assertEquals("SUCCESS", styledDialogTitle(activity));

        // Rotation rebuilds the screen; the dialog comes back with its texts.
        ActivityController<VehicleActivity> screen = ReflectionHelpers.getField(shadowOf(activity), "controller");
        // recreate yields a new instance, and activity is reassigned so that the dialog is looked
        // up in the rebuilt screen.
        activity = screen.recreate().get();
        settle();
        assertEquals("SUCCESS", styledDialogTitle(activity));
    }

    /** Rate, terms and recipients are checked before sending; a reply other than "success" gives the error dialog. */
    @Test
    public void invalidInputAndServerRefusal() throws Exception {
        // Dealer 599 is stored only locally. It passes the gate, but the server does not accept
        // its sheet, which leads to the ERROR dialog.
        Dealer unknown = new Dealer();
        unknown.setDealerId(599L);
        unknown.setDealerCode("DLR599");
        VehicleActivity activity = openSellSheet(unknown);
        send(activity, "48", "abc", "bo@example.com");
        assertEquals("Invalid interest rate", dialogText());
        // Terms must be a plain number, so "4 years" is rejected.
        send(activity, "4 years", "3.9", "bo@example.com");
        assertEquals("Invalid custom terms", dialogText());
        send(activity, "48", "3.9", "");
        assertEquals("Email recipient is required", dialogText());
        // Each comma-separated address is checked, so one bad address rejects the whole list.
        send(activity, "48", "3.9", "bo@example.com,bo");
        assertEquals("Invalid email format", dialogText());
        send(activity, "48", "3.9", "bo@example.com");
        settle();

        // The refused send leaves the server's list empty.
        assertEquals(0, server.sellSheets.size());
        assertEquals("ERROR", styledDialogTitle(activity));
    }
}
