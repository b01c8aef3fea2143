/*
 * Drives VehicleActivity under Robolectric against the server that ServerTest sets up, on the
 * phone layout and, through a smallest-width qualifier, on the tablet layout. open sets the
 * preferences, stores the dealer, downloads vehicles 101 and 102, fills the cart and builds the
 * screen. tapRow, product and text then reach the ProductButton that a tap opens and read its
 * labels. Each check on panels and prices runs only after the taps that open them and the settle()
 * that follows.
 */
package com.prirario.accessories.view.vehicle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirario.accessories.R;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.util.BundleKeys;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.accessories.view.main.MainModelImpl;
import com.prirario.accessories.view.vehicleSelection.CategoryButton;
import com.prirario.accessories.view.vehicleSelection.ProductButton;
import com.prirario.dao.DaoFactory;
import com.prirario.service.RemoteServiceFactory;
import com.prirario.service.hessian.ServiceParamUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: browsing a downloaded vehicle, on a phone (spinner, slider, expandable list) and on a
 * tablet (CategoryButton rows, AccessoryFragment).
 */
public class BrowseTest extends ServerTest {

    /**
     * Stores dealer DLR501, downloads vehicles 101 and 102 as the app does, fills the cart and
     * starts VehicleActivity on 101, in dealer mode (without presentation) or not.
     */
    public static ActivityController<VehicleActivity> open(boolean dealerMode, long... cart) throws Exception {
        // The preference flags are set before the activity is built, so they are already in place
        // when setup() runs its creation and resume.
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        preferences.setInDealerMode(dealerMode);
        preferences.setPresentationMode(false);
        // The dealer is fetched by code from the sync service and stored through
        // MainModelImpl.saveDealer before any vehicle is downloaded.
        new MainModelImpl().saveDealer(RemoteServiceFactory.getSyncServiceInstance()
                .getDealerByCode(ServiceParamUtil.make, ServiceParamUtil.dbVersion, "DLR501", null));
        UpdateManager manager = new UpdateManager();
        manager.setVehicleIds(new long[]{101, 102});
        manager.downloadMinimum();
        preferences.setInitialUser(false);
        addToCart(cart);
        // The id is a long literal. A plain 101 would be stored as an int extra, and getLongExtra
        // on VEHICLE_ID would miss it and return its default.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class).putExtra(BundleKeys.VEHICLE_ID, 101L);
        ActivityController<VehicleActivity> controller = Robolectric.buildActivity(VehicleActivity.class, intent).setup();
        settle();
        return controller;
    }

    /** Taps the product's row in the phone's category list and returns the ProductButton it opens. */
    public static ProductButton tapRow(View root, String name) throws Exception {
        ExpandableListView list = root.findViewById(R.id.expandableListViewCategories);
        // Only rows that exist as child views are checked. The position given to performItemClick
        // is the first visible position plus the child index, so child 2 with position 5 first
        // visible clicks item 7.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.textViewName))) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                settle();
            }
        }
        // The search covers everything under the list and gives null when no ProductButton for
        // that name is there.
        return product(list, name);
    }

    /** The first ProductButton of the product under view, or null. */
    public static ProductButton product(View view, String name) {
        // Depth-first: a view is tested before its children, and the children in index order, so
        // the first match in that order wins. A view that is no ViewGroup ends the loop at once.
        if (view instanceof ProductButton && ((ProductButton) view).getProduct().getName().equals(name)) {
            return (ProductButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ProductButton button = product(((ViewGroup) view).getChildAt(i), name);
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        // Throws NullPointerException when no view under root has the id, and ClassCastException
        // when the view found is no TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneShowsVehicleCategoriesAndProductWithMsrp() throws Exception {
        // The wish list holds Cargo Box, which requires a part, and 1031, whose vehicle is not stored.
        ActivityController<VehicleActivity> controller = open(false, 1013, 1031);
        VehicleActivity activity = controller.get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        spinner.setSelection(1);
        settle();
        VehicleSlider slider = activity.findViewById(R.id.slider);
        // Index 1 selected the second vehicle, and "1/3" is the first of its three slides.
        assertEquals("1/3", text(slider, R.id.textViewSlideIndex));
        assertNotNull(((ImageView) slider.findViewById(R.id.imageViewSlide)).getDrawable());

        Button all = activity.findViewById(R.id.buttonViewAll);
        all.performClick();
        settle();
        assertEquals("HIDE ALL ACCESSORIES", all.getText().toString());
        ExpandableListView list = activity.findViewById(R.id.expandableListViewCategories);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));

        ProductButton hitch = tapRow(activity.getWindow().getDecorView(), "Tow Hitch");
        assertTrue(hitch.isItemOpen());
        assertNotNull(((ImageView) hitch.findViewById(R.id.imageViewMain)).getDrawable());
        // Outside dealer mode the label is MSRP and the amounts are whole dollars, unlike the
        // two-decimal dealer prices on the tablet.
        assertEquals("MSRP", text(hitch, R.id.textViewPricingType));
        assertEquals("$390*", text(hitch, R.id.textViewPrice));
        assertEquals("$9/mo.*", text(hitch, R.id.textViewMonthly));

        // getSelectedItem returns Object, so 102L is boxed and compared as a Long. The selection
        // must still be 102 after the pause and resume.
        controller.pause().resume();
        settle();
        assertEquals(102L, spinner.getSelectedItem());
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void tabletShowsCategoryRowsAndProductWithDealerPrice() throws Exception {
        VehicleActivity activity = open(true).get();
        ViewGroup rows = activity.findViewById(R.id.linearLayoutContainer);
        CategoryButton exterior = (CategoryButton) rows.getChildAt(0);
        // The header is tapped first. product then searches only inside that row, and it fails
        // with NullPointerException if Cargo Box is not among the row's views.
        exterior.findViewById(R.id.categoryHeader).performClick();
        product(exterior, "Cargo Box").performClick();
        settle();

        // The opened product is looked up in the detail container rather than in the tapped row.
        ProductButton box = product(activity.findViewById(R.id.detailContainer), "Cargo Box");
        assertTrue(box.isItemOpen());
        assertEquals("Dealer Price", text(box, R.id.textViewPricingType));
        assertEquals("$612.00*", text(box, R.id.textViewPrice));
        assertEquals("$15.00/mo.*", text(box, R.id.textViewMonthly));
    }
}
