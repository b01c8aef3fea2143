/*
 * Checks navigation to the web pages and the server info dialog. The vehicle selection footer
 * carries three clickable spans, and each one starts a page that loads its string-resource URL
 * into a WebView and finishes when back is pressed. On the vehicle screen, the cart's terms link
 * starts TermsActivity, and a long press on the settings menu shows the server and resources URLs.
 * openVehicleActivity builds the vehicle screen for a returning user and sets the initial-user
 * flag back afterwards.
 */
package com.prirario.accessories.view.terms;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prirario.accessories.R;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.accessories.view.policy.PrivacyPolicyActivity;
import com.prirario.accessories.view.privacy.VehicleDataPrivacyActivity;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 25 and 28: the footer and cart links open the pages, which load their URL in a WebView and
 * go back; a long press on the settings menu shows the server settings.
 */
public class PagesTest extends ServerTest {

    @Test
    public void footerLinksOpenPagesThatLoadTheirUrlAndGoBack() throws Exception {
        Activity selection = Robolectric.buildActivity(VehicleSelectionActivity.class).setup().get();
        settle();
        TextView footer = selection.findViewById(R.id.textViewFooterText);
        Spanned text = (Spanned) footer.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Spans are sorted by start position so that they line up with the pages and urls arrays,
        // which list the links in footer order.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        Class<?>[] pages = {VehicleDataPrivacyActivity.class, PrivacyPolicyActivity.class, TermsActivity.class};
        int[] urls = {R.string.dataPrivacy, R.string.privacyPolicy, R.string.termsCondition};
        // The footer must carry exactly one link per page.
        assertEquals(pages.length, links.length);
        for (int i = 0; i < pages.length; i++) {
            // The span's onClick is called directly with the footer as its view.
            links[i].onClick(footer);
            Intent intent = shadowOf(selection).getNextStartedActivity();
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            // The page is built from the intent that was actually started, so it receives whatever
            // that intent carries.
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), intent).setup().get();
            // ShadowWebView records the last URL loaded, which must be the page's own resource
            // URL.
            assertEquals(page.getString(urls[i]), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            page.findViewById(R.id.btnBackButton).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void cartTermsLinkOpensTermsAndSettingsLongPressShowsServer() throws Exception {
        Activity vehicle = openVehicleActivity();
        vehicle.findViewById(R.id.cartMenuContainer).performClick();
        // The cart is settled before its terms link is clicked.
        settle();
        vehicle.findViewById(R.id.textViewTerms).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(vehicle).getNextStartedActivity().getComponent().getClassName());

        vehicle.findViewById(R.id.moreMenuContainer).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the base server URL and the resources URL, on separate lines.
        assertEquals(vehicle.getString(R.string.base_server_url) + "\n" + vehicle.getString(R.string.resources_url),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** VehicleActivity on vehicle 101, downloaded from the stand-in, for a returning user. */
    private static Activity openVehicleActivity() throws Exception {
        UpdateManager manager = new UpdateManager();
        manager.setVehicleIds(new long[]{101});
        manager.downloadMinimum();
        // The screen is built for a returning user.
        PreferenceHelper.getInstance().setInitialUser(false);
        try {
            Activity activity = Robolectric.buildActivity(VehicleActivity.class).setup().get();
            settle();
            return activity;
        } finally {
            // The flag is set back to true whether or not the build throws, so later tests start
            // with it on.
            PreferenceHelper.getInstance().setInitialUser(true);
        }
    }
}
