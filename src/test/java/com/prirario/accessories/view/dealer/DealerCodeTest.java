package com.prirario.accessories.view.dealer;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prirario.accessories.R;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.main.MainActivity;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionActivity;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.model.Dealer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dealer codes: the start screen (job 5), the dealer question screen (job 6), and the empty and
 * unknown code rules of MainPresenter and DealerQuestionPresenter.
 */
public class DealerCodeTest extends ServerTest {

    /** Job 5: code DLR501 stores dealer 501 and goes on to vehicle selection; "no code" routes on; "I am a dealer" turns dealer mode on. */
    @Test
    public void startScreenWithCode() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        search(activity, R.id.buttonCode, "DLR501");
        assertEquals(501L, (long) dealers().get(0).getDealerId());
        assertEquals(VehicleSelectionActivity.class.getName(), next(activity));

        activity.findViewById(R.id.textViewNoCode).performClick();
        assertEquals(VehicleSelectionActivity.class.getName(), next(activity));
        assertFalse(PreferenceHelper.getInstance().getInDealerMode());
        activity.findViewById(R.id.textViewDealer).performClick();
        assertTrue(PreferenceHelper.getInstance().getInDealerMode());
        assertFalse(PreferenceHelper.getInstance().isInitialUser());
        assertEquals(VehicleActivity.class.getName(), next(activity));
    }

    /** Job 6: code DLR502 stores dealer 502, dealer mode on, VehicleActivity; Dream Shop opens dreamshop_url; the screen stores the mode it is given. */
    @Test
    public void dealerQuestionScreen() throws Exception {
        DealerQuestionActivity activity = Robolectric.buildActivity(DealerQuestionActivity.class).setup().get();
        search(activity, R.id.buttonSearch, "DLR502");
        assertEquals(502L, (long) dealers().get(0).getDealerId());
        assertTrue(PreferenceHelper.getInstance().getInDealerMode());
        assertEquals(VehicleActivity.class.getName(), next(activity));

        activity.findViewById(R.id.buttonDream).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ResourceUtil.getString(R.string.dreamshop_url), view.getDataString());

        ((DealerQuestionContract.View) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)).setDealerMode(false);
        assertFalse(PreferenceHelper.getInstance().getInDealerMode());
    }

    /** MainPresenter: empty and unknown codes alert and store nothing; a known code for a returning user opens VehicleActivity. */
    @Test
    public void startScreenCodeRules() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        search(activity, R.id.buttonCode, "  ");
        assertEquals("Please enter your code.", dialogText());
        search(activity, R.id.buttonCode, "NOPE");
        assertEquals("Code not found.", dialogText());
        assertTrue(dealers().isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        PreferenceHelper.getInstance().setInitialUser(false);
        search(activity, R.id.buttonCode, " DLR502 ");
        assertEquals(502L, (long) dealers().get(0).getDealerId());
        assertEquals(VehicleActivity.class.getName(), next(activity));
    }

    /** DealerQuestionPresenter (consumer screen of job 4): empty and unknown codes give a message; no dealer, no dealer mode; the screen stores the mode it is given. */
    @Test
    public void dealerQuestionCodeRules() throws Exception {
        DealerConsumerQuestionActivity activity = Robolectric.buildActivity(DealerConsumerQuestionActivity.class).setup().get();
        search(activity, R.id.buttonCode, "");
        assertEquals("Dealer code is required", dialogText());
        search(activity, R.id.buttonCode, "DLR999");
        assertEquals("Dealer code not found", dialogText());

        assertTrue(dealers().isEmpty());
        assertFalse(PreferenceHelper.getInstance().getInDealerMode());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ((DealerQuestionContract.View) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)).setDealerMode(false);
        assertFalse(PreferenceHelper.getInstance().getInDealerMode());
    }

    private static void search(Activity activity, int button, String code) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.editTextCode)).setText(code);
        activity.findViewById(button).performClick();
        settle();
    }

    private static List<Dealer> dealers() throws Exception {
        return DaoFactory.getDao(DealerDao.class).list(Dealer.class);
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
