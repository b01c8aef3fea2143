/*
 * Builds App and its activities under Robolectric against the stub server from ServerTest and
 * reads what the server received from server.logs, taking each ApplicationLog's private fields by
 * reflection. Each start is followed by settle, so queued main-looper work and AsyncTasks finish
 * before anything is asserted. The server is started once per class, so tests that change it or
 * stop it restore it in finally blocks, as they do for dealer-mode preferences.
 */
package com.prirario.accessories;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.accessories.view.splash.SplashScreenActivity;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionActivity;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.model.ApplicationLog;
import com.prirario.model.Dealer;
import com.prirario.util.android.ApplicationEventBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1, 2 and 27: App's start-up log, the splash routing and image, the forced update check and
 * the crash report sent on the next start.
 */
public class AppStartTest extends ServerTest {

    @Test
    public void appLogsStartAndSplashShowsImageThenRoutesByInitialUser() throws Exception {
        // Lets the start-up work of the App that Robolectric created finish first, so its log
        // arrives before the clear and only the second onCreate's entries are checked.
        settle();
        server.logs.clear();
        RuntimeEnvironment.getApplication().onCreate();
        settle();
        assertTrue(server.logs.stream().anyMatch(l -> "Application Started".equals(field(l, "message")) && "Info".equals(field(l, "nameTag"))));
        new UpdateManager().silentUpdateAll();
        // With the initial-user flag set, the splash must route to vehicle selection.
        PreferenceHelper.getInstance().setInitialUser(true);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        settle();
        ImageView image = splash.findViewById(R.id.imageViewSplashScreen);
        // Runs at most 20 extra rounds. If no drawable arrives, the cast below fails on null.
        for (int i = 0; i < 20 && image.getDrawable() == null; i++) {
            settle(); // Glide decodes on its own threads, which settle does not wait for
        }
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(VehicleSelectionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash must also finish itself after starting the next activity.
        assertTrue(splash.isFinishing());

        // With the flag cleared, the splash routes to VehicleActivity instead.
        PreferenceHelper.getInstance().setInitialUser(false);
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        settle();
        assertEquals(VehicleActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Sets the flag back to true.
        PreferenceHelper.getInstance().setInitialUser(true);
    }

    @Test
    public void newerServerVersionShowsUpdateDialogElseYearsLoad() throws Exception {
        // Raises the server's Android version setting to 88 so the update check sees a newer
        // version; the finally block sets it back to 80.
        server.update("setting", "version.ANDROID", "value", "88");
        try {
            Activity selection = Robolectric.buildActivity(VehicleSelectionActivity.class).setup().get();
            settle();
            assertTrue(dialogShows("New version available"));
            // While the update dialog is up, the year spinner stays at zero entries.
            assertEquals(0, ((Spinner) selection.findViewById(R.id.spinnerYear)).getCount());

            // Downloads the minimum data for vehicle 101 before VehicleActivity is built.
            UpdateManager manager = new UpdateManager();
            manager.setVehicleIds(new long[]{101});
            manager.downloadMinimum();
            // Clears the record of shown dialogs, so the next check cannot pass on the dialog of
            // the selection screen.
            ShadowDialog.reset();
            Robolectric.buildActivity(VehicleActivity.class).setup();
            settle();
            assertTrue(dialogShows("New version available"));
        } finally {
            server.update("setting", "version.ANDROID", "value", "80");
        }
        // With the version back at 80, no update dialog shows and the year spinner fills with more
        // than one entry.
        ShadowDialog.reset();
        Activity selection = Robolectric.buildActivity(VehicleSelectionActivity.class).setup().get();
        settle();
        assertFalse(dialogShows("New version available"));
        assertTrue(((Spinner) selection.findViewById(R.id.spinnerYear)).getCount() > 1);
    }

    @Test
    public void crashIsStoredThenSentAndClearedOnNextStart() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The crash report later names this activity as its module.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The exception is uncaught on this thread, so it goes to the default uncaught-exception
        // handler, whose stored trace is checked below.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // join returns only once the handler has run on the dying thread, and the handler uses
        // commit, so the trace is stored before the read below.
        thread.join();
        SharedPreferences crash = app.getSharedPreferences(PreferenceHelper.CRASH_REPORT, 0);
        assertTrue(crash.getString(PreferenceHelper.CRASH_INFO, "").contains("IllegalStateException: boom"));

        // Settling and clearing first leaves only the second onCreate, which plays the next
        // process start, in the logs.
        settle();
        server.logs.clear();
        app.onCreate();
        settle();
        // findFirst().get() throws if no Error entry arrived.
        ApplicationLog sent = server.logs.stream().filter(l -> "Error".equals(field(l, "nameTag"))).findFirst().get();
        assertTrue(field(sent, "message").contains("IllegalStateException: boom"));
        assertEquals("SplashScreenActivity", field(sent, "module"));
        assertEquals("Uncaught Exception", field(sent, "action"));
        // Once the report has been sent, both the trace and the crash location are removed.
        assertNull(crash.getString(PreferenceHelper.CRASH_INFO, null));
        assertNull(crash.getString(PreferenceHelper.CRASH_LOCATION, null));
    }

    @Test
    public void crashStaysStoredWhileTheServerIsUnreachable() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferences crash = app.getSharedPreferences(PreferenceHelper.CRASH_REPORT, 0);
        // Stores a trace directly, without any crash.
        crash.edit().putString(PreferenceHelper.CRASH_INFO, "trace").commit();
        server.stop();
        try {
            app.onCreate();
            settle();
            // With the server down the send fails, and the trace must stay for a later start.
            assertEquals("trace", crash.getString(PreferenceHelper.CRASH_INFO, null));
        } finally {
            // server is static, so this replaces it for the rest of the class on the same port;
            // the second onCreate below reaches the new server.
            server = com.prirario.stub.StubServer.start(com.prirario.stub.StubServer.PORT);
        }
        app.onCreate();
        settle();
        assertTrue(server.logs.stream().anyMatch(l -> "Error".equals(field(l, "nameTag")) && "trace".equals(field(l, "message"))));
        assertNull(crash.getString(PreferenceHelper.CRASH_INFO, null));
    }

    @Test
    public void eventLogTakesThrowableFirstAndNamesTheDealerUser() throws Exception {
        Dealer dealer = new Dealer();
        dealer.setDealerId(501L);
        dealer.setDealerCode("DLR501");
        DaoFactory.getDao(DealerDao.class).save(dealer);
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        preferences.setInDealerMode(true);
        preferences.setSalesRefName("Ann");
        try {
            // A stored crash is put in place to show what the message falls back to when no
            // throwable is given.
            RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceHelper.CRASH_REPORT, 0).edit()
                    .putString(PreferenceHelper.CRASH_INFO, "stored crash").commit();
            ApplicationLog log = ApplicationEventBuilder.createEventLogger(new IllegalArgumentException("thrown"),
                    ApplicationEventBuilder.NameTag.WARNING, "message", "Module", "Action").generateApplicationLog();
            // When a throwable is given, the message starts with the throwable's text, not with
            // the message argument.
            assertTrue(field(log, "message").startsWith("java.lang.IllegalArgumentException: thrown"));
            assertEquals("Dealer", field(log, "appMode"));
            assertEquals("Sales Rep Name : Ann : (null) : DLR501", field(log, "appUser"));
            assertEquals("Warning", field(log, "nameTag"));
            log = ApplicationEventBuilder.createEventLogger(null, ApplicationEventBuilder.NameTag.INFO, "message", "Module", "Action")
                    .generateApplicationLog();
            // When the throwable is null and a crash is stored, the stored text becomes the
            // message.
            assertEquals("stored crash", field(log, "message"));
        } finally {
            preferences.setInDealerMode(false);
            preferences.setSalesRefName(null);
        }
    }

    /** True when a shown dialog holds a text view with the text. */
    private static boolean dialogShows(String text) {
        // The shown-dialog list keeps dialogs that were later dismissed, so each one must also
        // still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The loop condition also tests instanceof, so a leaf runs no iterations. The walk is
        // depth-first and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a private field by reflection. An unknown name becomes IllegalStateException, and a
     * field that is not a String fails the cast.
     */
    private static String field(ApplicationLog log, String name) {
        try {
            Field f = ApplicationLog.class.getDeclaredField(name);
            f.setAccessible(true);
            return (String) f.get(log);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
