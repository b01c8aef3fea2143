/*
 * Drives the wish list through VehicleActivity's UI: the activity is opened with products already
 * in the cart through BrowseTest.open, then product rows, the required-parts popup and the cart
 * screen are tapped. Each check looks at the views and at the stored CartItem rows. The cart
 * helper turns the stored items into a space-separated id string, so each check sees which
 * products are kept and in what order. Each test assigns the activity field before screen,
 * showAllAndTap or openCart is used, and calls settle after clicks so the views reflect their
 * results. Some tests change stored products or vehicles, or bind adapter rows by hand, to reach
 * cases a plain tap cannot.
 */
package com.prirario.accessories.view.cart;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prirario.accessories.R;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.accessories.view.vehicle.VehicleModelImpl;
import com.prirario.accessories.view.vehicleSelection.ProductButton;
import com.prirario.dao.CartItemDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.ProductDao;
import com.prirario.dao.VehicleDao;
import com.prirario.events.OnAddProductToCartEvent;
import com.prirario.model.CartItem;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;
import com.prirario.util.android.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static com.prirario.accessories.view.vehicle.BrowseTest.open;
import static com.prirario.accessories.view.vehicle.BrowseTest.product;
import static com.prirario.accessories.view.vehicle.BrowseTest.tapRow;
import static com.prirario.accessories.view.vehicle.BrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8-12: the wish list, from the product's add and remove button to the cart screen.
 */
public class CartTest extends ServerTest {

    /**
     * Set by each test from the controller returned by open; the helpers below read it, so they
     * can only be used after that.
     */
    private VehicleActivity activity;

    /** Product ids of the stored cart, in order. */
    private static String cart() throws Exception {
        // The separator is added only between ids, so an empty cart gives the empty string that
        // the removal tests compare against.
        StringBuilder ids = new StringBuilder();
        for (CartItem item : DaoFactory.getDao(CartItemDao.class).list(CartItem.class)) {
            ids.append(ids.length() > 0 ? " " : "").append(item.getProductId());
        }
        return ids.toString();
    }

    /**
     * The view under R.id.parent is the scope in which tapRow and text search.
     */
    private View screen() {
        return activity.findViewById(R.id.parent);
    }

    /**
     * Clicks the View All button and settles before the row lookup, so tapRow searches the list
     * that the click produced.
     */
    private ProductButton showAllAndTap(String name) throws Exception {
        activity.findViewById(R.id.buttonViewAll).performClick();
        settle();
        return tapRow(screen(), name);
    }

    /**
     * The list is looked up only after settle, so it belongs to the cart screen the menu click
     * opened.
     */
    private RecyclerView openCart() throws Exception {
        activity.findViewById(R.id.cartMenuContainer).performClick();
        settle();
        return activity.findViewById(R.id.cartListView);
    }

    @Test
    public void addsProductWithChosenRequiredPart() throws Exception {
        // Tapping the first popup row chooses it as the required part, giving $900: the same 680
        // plus 220 that the cart totals in removesRowThenClearsCart show for 1013 and 1012. Adding
        // the box then stores 1013 followed by 1012, so the badge reads 2.
        activity = open(false).get();
        ProductButton box = showAllAndTap("Cargo Box");
        box.findViewById(R.id.tvRequired).performClick();
        settle();
        View popup = activity.findViewById(R.id.layoutRequired);
        ((RecyclerView) popup.findViewById(R.id.rvRequiredItems)).getChildAt(0).performClick();
        assertEquals("MSRP Total :\n$900*", text(popup, R.id.tvTotalPrice));
        popup.findViewById(R.id.tvSave).performClick();
        settle();
        assertEquals("Required accessories added", text(box, R.id.tvRequired));

        box.findViewById(R.id.buttonCartContainer).performClick();
        settle();
        assertEquals("1013 1012", cart());
        assertEquals("2", text(screen(), R.id.textViewCount));
        // Once the cart holds items, the clear menu shows and the product's cart button turns into
        // the remove label.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clearMenuContainer).getVisibility());
        assertEquals("Remove from\nWish List", text(box, R.id.textViewAddCart));
    }

    /** A popup whose required op codes match no product: Save keeps nothing, even after another product's popup. */
    @Test
    public void popupWithoutRequiredRowsSavesNothing() throws Exception {
        activity = open(false).get();
        ProductButton pack = showAllAndTap("Adventure Package");
        // Only the button's in-memory product gets this op code list; it is not saved, so the
        // stored product stays as it was.
        pack.getProduct().setRequiredCsv("SR101"); // an op code that no stored product has
        pack.findViewById(R.id.tvRequired).performClick();
        settle();
        View popup = activity.findViewById(R.id.layoutRequired);
        // Saving the empty popup, then choosing a row in the box's popup and cancelling, must
        // leave no state behind. The same layoutRequired view is reused for each popup, so the
        // popup reference still points at whichever one is open.
        popup.findViewById(R.id.tvSave).performClick();
        settle();

        ProductButton box = tapRow(screen(), "Cargo Box");
        box.findViewById(R.id.tvRequired).performClick();
        settle();
        ((RecyclerView) popup.findViewById(R.id.rvRequiredItems)).getChildAt(0).performClick();
        popup.findViewById(R.id.tvCancel).performClick();
        tapRow(screen(), "Adventure Package").findViewById(R.id.tvRequired).performClick();
        settle();
        // Reopened, the package's popup has no rows and an empty total, and saving it stores no
        // required products for 1016.
        assertEquals(0, ((RecyclerView) popup.findViewById(R.id.rvRequiredItems)).getChildCount());
        assertEquals("", text(popup, R.id.tvTotalPrice));
        popup.findViewById(R.id.tvSave).performClick();
        settle();
        assertTrue(new VehicleModelImpl().getSelectedRequiredProduct(1016L).isEmpty());
    }

    /** Popup rows bound again (recycled or redrawn) keep the user's taps, count once and show their part number. */
    @Test
    public void popupRowsKeepTheirStateWhenBoundAgain() throws Exception {
        activity = open(false, 1016, 1011).get();
        ProductDao products = DaoFactory.getDao(ProductDao.class);
        Product mats = products.findById(Product.class, 1014L);
        // Clearing the part number of 1014 in storage makes the mats row show none. Binding that
        // same holder to position 0 must make the part number view visible again, so each bind
        // resets what an earlier one hid.
        mats.setPartNumber(null);
        products.update(mats);
        ProductButton pack = showAllAndTap("Adventure Package");
        pack.findViewById(R.id.tvRequired).performClick();
        settle();
        View popup = activity.findViewById(R.id.layoutRequired);
        RecyclerView rows = popup.findViewById(R.id.rvRequiredItems);
        RecyclerView.ViewHolder matsRow = rows.getChildViewHolder(rows.getChildAt(1));
        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(matsRow, 0);
        assertEquals(View.VISIBLE, matsRow.itemView.findViewById(R.id.tvProductPartNumber).getVisibility());

        // A full rebind comes before each tap. The total goes from $1,290 to $1,430 after the
        // second tap, a step of 140, and only 1014 ends up chosen, so taps survive
        // notifyDataSetChanged and each row counts once.
        rows.getAdapter().notifyDataSetChanged();
        settle();
        rows.getChildAt(0).performClick();
        assertEquals("MSRP Total :\n$1,290*", text(popup, R.id.tvTotalPrice));
        rows.getAdapter().notifyDataSetChanged();
        settle();
        rows.getChildAt(1).performClick();
        assertEquals("MSRP Total :\n$1,430*", text(popup, R.id.tvTotalPrice));
        popup.findViewById(R.id.tvSave).performClick();
        settle();
        List<Product> chosen = new VehicleModelImpl().getSelectedRequiredProduct(1016L);
        assertEquals(1, chosen.size());
        assertEquals(Long.valueOf(1014), chosen.get(0).getProductId());
    }

    @Test
    public void addingAgainReplacesTheEarlierRequiredParts() throws Exception {
        activity = open(false, 1016, 1011, 1014).get();
        ProductDao products = DaoFactory.getDao(ProductDao.class);
        // The event is posted directly, with 1011 as the only required part, while the cart holds
        // 1016, 1011 and 1014. Only 1016 and 1011 remain, so the parts stored with the earlier add
        // are dropped rather than kept alongside.
        EventBus.getDefault().post(new OnAddProductToCartEvent(products.findById(Product.class, 1016L),
                Collections.singletonList(products.findById(Product.class, 1011L))));
        settle();
        assertEquals("1016 1011", cart());
        assertEquals("2", text(screen(), R.id.textViewCount));
    }

    @Test
    public void removesProductWithItsRequiredParts() throws Exception {
        activity = open(false, 1013, 1012, 1014).get();
        // Removing the box also removes its part 1012 and leaves 1014. Removing the mats then
        // empties the cart and hides the count badge.
        showAllAndTap("Cargo Box").findViewById(R.id.buttonCartContainer).performClick();
        settle();
        assertEquals("1014", cart());
        assertEquals("1", text(screen(), R.id.textViewCount));

        tapRow(screen(), "All-Weather Mats").findViewById(R.id.buttonCartContainer).performClick();
        settle();
        assertEquals("", cart());
        assertEquals(View.GONE, activity.findViewById(R.id.textViewCount).getVisibility());
    }

    @Test
    public void cartShowsDealerPricesAndTotals() throws Exception {
        // In dealer mode the box row shows $612.00 and $15.00 a month. The totals of $810.00 and
        // $20.00 a month cover both rows, with the dealer pricing note instead of the consumer
        // one.
        activity = open(true, 1013, 1012).get();
        RecyclerView rows = openCart();
        View box = rows.getChildAt(0);
        assertEquals("Dealer Price", text(box, R.id.textViewPriceType));
        assertEquals("$612.00*", text(box, R.id.textViewPrice));
        assertEquals("$15.00/mo.*", text(box, R.id.textViewMonthly));
        assertEquals("$810.00*", text(screen(), R.id.textViewTotal));
        assertEquals("$20.00/mo.*", text(screen(), R.id.textViewMonthlyTotal));
        assertEquals(activity.getString(R.string.dealer_item_pricing_note), text(screen(), R.id.textViewPricingNoteDetails));
    }

    /** A row's holder bound to another item shows that item's details button and no old picture. */
    @Test
    public void reusedCartRowShowsOnlyItsOwnItem() throws Exception {
        activity = open(false, 1012, 1013).get();
        ProductDao products = DaoFactory.getDao(ProductDao.class);
        Product box = products.findById(Product.class, 1013L);
        // Only the box's stored image is cleared. Rebinding the holder of row 0 (1012) to position
        // 1 must show the box's name, make the details container visible and leave no drawable
        // from the earlier item.
        box.setImage(null);
        products.update(box);
        RecyclerView rows = openCart();
        View row = rows.getChildAt(0);
        assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(rows.getChildViewHolder(row), 1);
        settle();
        assertEquals("Cargo Box", text(row, R.id.textViewName));
        assertEquals(View.VISIBLE, row.findViewById(R.id.detailContainer).getVisibility());
        assertNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
    }

    /** On a tablet the cart rows keep one offset however often the cart loads. */
    @Test
    @Config(qualifiers = "sw800dp-land")
    public void tabletCartRowOffsetStaysOnReload() throws Exception {
        // The controller is kept so the activity can go through pause, stop, start and resume
        // after the cart opens. The first row's bottom decoration must still equal 16dp as
        // converted by UIUtil.
        ActivityController<VehicleActivity> controller = open(false, 1013);
        activity = controller.get();
        RecyclerView rows = openCart();
        controller.pause().stop().start().resume();
        settle();
        assertEquals(UIUtil.convertDPStoPixel(activity, 16), rows.getLayoutManager().getBottomDecorationHeight(rows.getChildAt(0)));
    }

    @Test
    public void removesRowThenClearsCart() throws Exception {
        activity = open(false, 1013, 1012).get();
        RecyclerView rows = openCart();
        // Totals trace the removal: $900.00 for both rows, then $680.00 once Crossbars, row 1, is
        // deleted. The dialog fragment is found by its CartRemoval tag and confirmed with its
        // delete button, after which the consumer pricing note shows.
        assertEquals("$900.00*", text(screen(), R.id.textViewTotal));
        assertEquals("Crossbars", text(rows.getChildAt(1), R.id.textViewName));
        rows.getChildAt(1).findViewById(R.id.removeContainer).performClick();
        settle();
        CartRemovalDialogFragment dialog = (CartRemovalDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CartRemoval");
        dialog.requireView().findViewById(R.id.btnDelete).performClick();
        settle();
        assertEquals("1013", cart());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("$680.00*", text(screen(), R.id.textViewTotal));
        assertEquals(activity.getString(R.string.consumer_item_pricing_note), text(screen(), R.id.textViewPricingNoteDetails));
        assertEquals("1", text(screen(), R.id.textViewCount));

        // Clearing asks through an AlertDialog. Its positive button empties the store, the adapter
        // and the total, and hides both the monthly container and the clear menu.
        activity.findViewById(R.id.clearMenuContainer).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("", cart());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals("$0.00*", text(screen(), R.id.textViewTotal));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMonthlyContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clearMenuContainer).getVisibility());
    }

    @Test
    public void cartRowOpensItsProductOnItsVehicle() throws Exception {
        // Tapping the row for 1021 selects vehicle 102 in the spinner, hides the sub container and
        // leaves the Tow Hitch row open in the category list.
        activity = open(false, 1021).get();
        RecyclerView rows = openCart();
        rows.getChildAt(0).performClick();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.scrollSubContainer).getVisibility());
        assertEquals(102L, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem());
        ProductButton hitch = product(activity.findViewById(R.id.expandableListViewCategories), "Tow Hitch");
        assertTrue(hitch.isItemOpen());
    }

    /** In dealer mode the row's vehicle, stored without a type, is picked in the year and model spinners. */
    @Test
    public void dealerCartRowOpensItsVehicleWithoutType() throws Exception {
        // The type is set to null through the DAO after the activity opened, so the row click
        // works from the changed vehicle.
        activity = open(true, 1021).get();
        VehicleDao vehicles = DaoFactory.getDao(VehicleDao.class);
        Vehicle vehicle = vehicles.findById(Vehicle.class, 102L);
        vehicle.setType(null);
        vehicles.update(vehicle);
        openCart().getChildAt(0).performClick();
        settle();
        assertEquals(102L, ((Spinner) activity.findViewById(R.id.spinnerModel)).getSelectedItem());
    }
}
