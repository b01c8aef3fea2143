/*
 * Walks the consumer settings page in one test, with each section building on the state the last
 * one left. It downloads three vehicles, opens VehicleActivity on vehicle 101 and opens the
 * tagSetting page from the settings menu. It then edits the user info, picks a dealer by ZIP and
 * syncs a product the server changed. It goes on to delete a vehicle with its products and cart
 * items, select another vehicle and close, then starts the add-vehicle flow. row finds a vehicle
 * row by its name label and fails the test if none matches.
 */
package com.prirario.accessories.view.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prirario.accessories.R;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.util.BundleKeys;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionActivity;
import com.prirario.dao.CartItemDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.dao.ProductDao;
import com.prirario.dao.UserInfoDao;
import com.prirario.dao.VehicleDao;
import com.prirario.model.CartItem;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.UserInfo;
import com.prirario.model.Vehicle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: the consumer settings page opened from the settings menu of the vehicle screen.
 */
public class SettingTest extends ServerTest {

    @Test
    public void consumerSettings() throws Exception {
        PreferenceHelper.getInstance().setInitialUser(false);
        UpdateManager updateManager = new UpdateManager();
        updateManager.setVehicleIds(new long[]{101, 102, 103});
        updateManager.downloadMinimum();
        // The intent extra makes vehicle 101 the vehicle shown when the screen opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class).putExtra(BundleKeys.VEHICLE_ID, 101L);
        VehicleActivity activity = Robolectric.buildActivity(VehicleActivity.class, intent).setup().get();
        settle();
        activity.findViewById(R.id.moreMenuContainer).performClick();
        View page = activity.getSupportFragmentManager().findFragmentByTag("tagSetting").requireView();
        // The sync date is expected to be today, in MM/dd/yyyy with US formatting, since the
        // download has just run.
        assertEquals("Data as of " + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), text(page, R.id.textViewLastSync));

        // user info: edit, save, shown as text
        page.findViewById(R.id.buttonEditInfo).performClick();
        // The edit panel is expected as the first child of userInfoContainer.
        View panel = ((ViewGroup) page.findViewById(R.id.userInfoContainer)).getChildAt(0);
        ((EditText) panel.findViewById(R.id.editTextName)).setText("Ana Ruiz");
        ((EditText) panel.findViewById(R.id.editTextEmail)).setText("ana@example.com");
        panel.findViewById(R.id.buttonSave).performClick();
        UserInfo saved = DaoFactory.getDao(UserInfoDao.class).list(UserInfo.class).get(0);
        assertEquals("ana@example.com", saved.getEmail());
        // The saved info is shown as the name and then the e-mail, on separate lines.
        assertEquals("Ana Ruiz\nana@example.com", text(page, R.id.textViewUser));

        // dealer by ZIP: the nearest dealer picked from the list is stored and shown
        page.findViewById(R.id.buttonEditDealer).performClick();
        ((EditText) page.findViewById(R.id.zipContainer).findViewById(R.id.editTextZip)).setText("91401");
        // The ZIP search loads a dealer list. The test settles before reading the first entry,
        // which it expects to be dealer 502.
        page.findViewById(R.id.buttonZip).performClick();
        settle();
        ViewGroup dealers = activity.findViewById(R.id.linearLayoutDealerList);
        assertEquals("Valley Auto Center", ((TextView) dealers.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        dealers.getChildAt(0).performClick();
        settle();
        Dealer dealer = DaoFactory.getDao(DealerDao.class).list(Dealer.class).get(0);
        assertEquals(Long.valueOf(502), dealer.getDealerId());
        assertTrue(text(page, R.id.textViewDealer).startsWith("Valley Auto Center\n"));

        // check update brings a changed product
        server.update("product", 1011, "name", "Roof Rack Pro");
        page.findViewById(R.id.buttonSync).performClick();
        settle();
        assertEquals("Roof Rack Pro", DaoFactory.getDao(ProductDao.class).findById(Product.class, 1011L).getName());

        // delete 103 with its products and their wish-list items; select 102 instead of 101; close: the vehicle screen shows 102
        addToCart(1031, 1011);
        ViewGroup rows = page.findViewById(R.id.linearLayoutVehicleList);
        row(rows, "2024 Cruiser LX").findViewById(R.id.buttonRemove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(DaoFactory.getDao(VehicleDao.class).findById(Vehicle.class, 103L));
        assertTrue(DaoFactory.getDao(ProductDao.class).listByVehicleId(103L).isEmpty());
        // One item is left, so only the deleted vehicle's cart items were removed.
        List<CartItem> cart = DaoFactory.getDao(CartItemDao.class).list(CartItem.class);
        assertEquals(1, cart.size());
        assertEquals(Long.valueOf(1011), cart.get(0).getProductId());
        // The list drops from three rows to two.
        assertEquals(2, rows.getChildCount());
        assertEquals("2025 Roadster GT", text(page, R.id.textViewVehicle));
        row(rows, "2025 Trailhawk 4x4").performClick();
        // Tapping a row only changes the selected vehicle on the page. Closing the page applies it
        // to the screen.
        assertEquals("2025 Trailhawk 4x4", text(page, R.id.textViewVehicle));
        page.findViewById(R.id.buttonClose).performClick();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.scrollSubContainer).getVisibility());
        // The spinner's items are vehicle ids, so the selected item is compared with 102L.
        assertEquals(102L, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItem());

        // add vehicle leaves for the vehicle download
        activity.findViewById(R.id.moreMenuContainer).performClick();
        page.findViewById(R.id.buttonAddVehicle).performClick();
        assertEquals(VehicleSelectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static View row(ViewGroup rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.textViewName).equals(name)) {
                return rows.getChildAt(i);
            }
        }
        // Fails with the missing name, rather than letting a null row throw later.
        throw new AssertionError("No row " + name);
    }
}
