/*
 * Sends the cart's wish list from VehicleActivity as a consumer and as a dealer, and checks what
 * reached the inherited server through its orders list: recipients, detail count and the screens
 * shown afterwards. Before each test clearSent empties that list and sets shared PreferenceHelper
 * flags. openCart then stores a dealer, downloads vehicle 101, posts one add event per product and
 * opens the cart. consumerSend and dealerSend fill the info panel and press the matching send
 * button. The validation tests read dialogText before settling and then confirm the order list is
 * still empty.
 */
package com.prirario.accessories.view.cart;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prirario.accessories.R;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.accessories.view.terms.TermsActivity;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.dao.ChartDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.dao.ProductDao;
import com.prirario.dao.ProductPriceDao;
import com.prirario.events.OnAddProductToCartEvent;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13, 14, 15 and 30: the wish list sent from the cart, a dealer picked by ZIP, the order sent to the customer.
 */
public class SendOrderTest extends ServerTest {

    /**
     * The same instance is used for setup and for reading back the sales-history values a dealer
     * send records.
     */
    private PreferenceHelper prefs;

    /**
     * Emptying the orders keeps each test's counts its own. Both flags are switched off whatever
     * an earlier test may have set.
     */
    @Before
    public void clearSent() {
        server.orders.clear();
        prefs = PreferenceHelper.getInstance();
        prefs.setInitialUser(false);
        prefs.setPresentationMode(false);
    }

    /** Stores the dealer with the code from the server, downloads vehicle 101, opens the cart holding the products. */
    private VehicleActivity openCart(String dealerCode, boolean dealerMode, long... productIds) throws Exception {
        // Dealer mode is set before the activity is built, and the dealer is saved before vehicle
        // 101 is downloaded.
        prefs.setInDealerMode(dealerMode);
        DaoFactory.getDao(DealerDao.class).save(RemoteServiceFactory.getSyncServiceInstance()
                .getDealerByCode(ServiceParamUtil.make, ServiceParamUtil.dbVersion, dealerCode, null));
        UpdateManager updateManager = new UpdateManager();
        updateManager.setVehicleIds(new long[]{101});
        updateManager.downloadMinimum();
        VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        settle();
        for (long id : productIds) {
            // A null required list adds each product on its own, without required parts.
            EventBus.getDefault().post(new OnAddProductToCartEvent(DaoFactory.getDao(ProductDao.class).findById(Product.class, id), null));
        }
        activity.findViewById(R.id.cartMenuContainer).performClick();
        settle();
        return activity;
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Consumer: types the user info into the cart's panel, ticks agree when asked and sends. */
    private static void consumerSend(VehicleActivity activity, String name, String email, boolean agree) {
        ViewGroup info = activity.findViewById(R.id.linearLayoutUserInfo);
        // Edit Info is clicked only when the name field is absent, so a second call on the same
        // screen does not click it again.
        if (info.findViewById(R.id.editTextName) == null) {
            activity.findViewById(R.id.buttonEditInfo).performClick();
        }
        type(info, R.id.editTextName, name);
        type(info, R.id.editTextPhone, "555-0101");
        type(info, R.id.editTextEmail, email);
        type(info, R.id.editTextZip, "91401");
        type(info, R.id.editTextAddress, "1 Elm St");
        ((CheckBox) activity.findViewById(R.id.checkboxAgree)).setChecked(agree);
        activity.findViewById(R.id.buttonSend).performClick();
    }

    /** Dealer mode with DLR501, routing to sales, F&I and service, and the cart open. */
    private VehicleActivity openDealerCart() throws Exception {
        prefs.setEmailSales("sales@harborcity.example");
        prefs.setSendToSales(true);
        prefs.setEmailFAndI("fi@harborcity.example");
        prefs.setCartSendToFAndI(true);
        prefs.setEmailParts("service@harborcity.example");
        prefs.setSendToService(true);
        prefs.clearHistoryNameSales();
        prefs.clearHistoryEmailSales();
        return openCart("DLR501", true, 1011);
    }

    /** Fills the sales rep panel (other e-mails too), ticks agree and sends. */
    private static void dealerSend(VehicleActivity activity, String rep, String repEmail, String customerEmail) {
        ViewGroup panel = activity.findViewById(R.id.linearLayoutUserInfo);
        type(panel, R.id.editTextName, rep);
        type(panel, R.id.editTextRepEmail, repEmail);
        type(panel, R.id.editTextCustomerName, "Bo Chen");
        type(panel, R.id.editTextCustomerEmail, customerEmail);
        type(panel, R.id.editTextCustomerPhone, "555-0102");
        // The extra e-mail fields are revealed through the add row only while hidden, so repeated
        // calls on one screen do not click it twice.
        if (panel.findViewById(R.id.editTextOtherEmail1).getVisibility() != View.VISIBLE) {
            panel.findViewById(R.id.linearLayoutAddOtherEmail).performClick();
        }
        type(panel, R.id.editTextOtherEmail1, "other1@example.com");
        type(panel, R.id.editTextOtherEmail2, "other2@example.com");
        ((CheckBox) activity.findViewById(R.id.checkboxAgree)).setChecked(true);
        activity.findViewById(R.id.buttonSendDealer).performClick();
    }

    @Test
    public void consumerSendsWishList() throws Exception {
        // Two products give two order details, and the recipients list the dealer's address before
        // the customer's. Index 2 is the third footer link, Legal Terms, whose click starts
        // TermsActivity.
        VehicleActivity activity = openCart("DLR502", false, 1011, 1014);
        consumerSend(activity, "Ann Lee", "ann@example.com", true);
        settle();

        assertEquals(1, server.orders.size());
        assertEquals("[parts@valleyauto.example, ann@example.com]", server.orders.get(0).recipients().toString());
        assertEquals(2, server.orders.get(0).details().size());
        TextView alternative = activity.findViewById(R.id.textViewAlternative);
        assertEquals(View.VISIBLE, alternative.getVisibility());
        assertEquals("Accessories help line 1-800-555-0199, Mon-Fri 8am-6pm", alternative.getText().toString());
        TextView links = ((View) alternative.getParent()).findViewById(R.id.textViewFooterText);
        assertEquals("Please see our Vehicle Data Privacy Policy, Privacy Policy, Legal Terms and Conditions.", links.getText().toString());
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[2].onClick(links);
        assertEquals(TermsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Second other e-mail too (CartFragment passed the first one twice). */
    @Test
    public void dealerSendsWishList() throws Exception {
        // Recipients come in this order: the rep, sales, F&I, service, both other addresses, then
        // the customer last, seven in all. Product 1011 alone gives one detail.
        VehicleActivity activity = openDealerCart();
        dealerSend(activity, "Sam Rep", "sam@harborcity.example", "bo@example.com");
        settle();

        assertEquals(1, server.orders.size());
        assertEquals("[sam@harborcity.example, sales@harborcity.example, fi@harborcity.example, service@harborcity.example, "
                + "other1@example.com, other2@example.com, bo@example.com]", server.orders.get(0).recipients().toString());
        assertEquals(1, server.orders.get(0).details().size());
        // A successful dealer send records the rep's name and e-mail in the sales history.
        assertEquals("Sam Rep", prefs.getHistoryNameSales());
        assertEquals("sam@harborcity.example", prefs.getHistoryEmailSales());
        assertEquals("The customer Wish List has been sent.", ((TextView) activity.findViewById(R.id.textViewDisplay1)).getText().toString());
    }

    @Test
    public void dealerByZip() throws Exception {
        // Searching by ZIP fills the dealer list. Picking the first replaces the stored dealer, so
        // one row with id 501 remains, with its price for 1011 (405.0) and its chart for vehicle
        // 101 stored too.
        VehicleActivity activity = openCart("DLR502", false, 1011);
        activity.findViewById(R.id.buttonEditDealer).performClick();
        View zip = activity.findViewById(R.id.zipContainer);
        type(zip, R.id.editTextZip, "90802");
        zip.findViewById(R.id.buttonZip).performClick();
        settle();
        ViewGroup list = activity.findViewById(R.id.linearLayoutDealerList);
        View first = list.getChildAt(0);
        assertEquals("Harbor City Motors", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        first.performClick();
        settle();

        List<Dealer> dealers = DaoFactory.getDao(DealerDao.class).list(Dealer.class);
        assertEquals(1, dealers.size());
        assertEquals(Long.valueOf(501), dealers.get(0).getDealerId());
        assertEquals(Double.valueOf(405.0), DaoFactory.getDao(ProductPriceDao.class).find(1011L, 501L).getPrice());
        assertEquals("Dealer rate through 06/30", DaoFactory.getDao(ChartDao.class).find(501L, 101L).getValidity());
        assertEquals("Harbor City Motors\n100 Harbor Blvd, Long Beach, CA 90802",
                ((TextView) activity.findViewById(R.id.textViewDealer)).getText().toString());
    }

    @Test
    public void orderSentToCustomer() throws Exception {
        // Tapping the e-mail link after a dealer send sends a second order to the same recipients
        // and confirms it in a dialog.
        VehicleActivity activity = openDealerCart();
        dealerSend(activity, "Sam Rep", "sam@harborcity.example", "bo@example.com");
        settle();
        activity.findViewById(R.id.textViewEmail).performClick();
        settle();

        assertEquals(2, server.orders.size());
        assertEquals(server.orders.get(0).recipients(), server.orders.get(1).recipients());
        assertEquals("The Wish List has been sent to the customer.", dialogText());
    }

    @Test
    public void consumerSendNeedsAgreeNameAndEmail() throws Exception {
        // Agree is checked before the name, and the name before the e-mail. Each call rewrites all
        // the fields, so only the one left wrong triggers its message.
        VehicleActivity activity = openCart("DLR502", false, 1011);
        consumerSend(activity, "Ann Lee", "ann@example.com", false);
        assertEquals("You need to agree on the Terms and Condition to send order", dialogText());
        consumerSend(activity, "", "ann@example.com", true);
        assertEquals("Name is required", dialogText());
        consumerSend(activity, "Ann Lee", "", true);
        assertEquals("Invalid customer email address, please update the customer email to continue", dialogText());
        settle();
        assertEquals(0, server.orders.size());
    }

    @Test
    public void dealerSendNeedsDealerEmailRepAndCustomerEmail() throws Exception {
        // A rep name is required, and a customer address with no dot after the at sign is
        // rejected. With all three routings off and no rep e-mail, no dealer e-mail is left to
        // send to.
        VehicleActivity activity = openDealerCart();
        dealerSend(activity, "", "sam@harborcity.example", "bo@example.com");
        assertEquals("Sales representative name is required", dialogText());
        dealerSend(activity, "Sam Rep", "sam@harborcity.example", "bo@example");
        assertEquals("Invalid Customer email address.", dialogText());
        prefs.setSendToSales(false);
        prefs.setCartSendToFAndI(false);
        prefs.setSendToService(false);
        dealerSend(activity, "Sam Rep", "", "bo@example.com");
        assertEquals("An order must have at least a single dealer email included.", dialogText());
        settle();
        assertEquals(0, server.orders.size());
    }

    /** A dealer with an app phone: no alternative contact on the sent screen. */
    @Test
    public void noAlternativeContactWithAppPhone() throws Exception {
        // The sent screen also names the dealer stored from DLR501.
        VehicleActivity activity = openCart("DLR501", false, 1011);
        consumerSend(activity, "Ann Lee", "ann@example.com", true);
        settle();

        assertEquals(1, server.orders.size());
        assertEquals("Harbor City Motors", ((TextView) activity.findViewById(R.id.textViewDealerName)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.textViewAlternative).getVisibility());
    }
}
