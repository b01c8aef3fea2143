/*
 * Tests the video and application chart buttons of VehicleActivity and the VideoActivity they
 * open, against the server ServerTest sets up. vehicleScreen downloads one vehicle and shows its
 * screen. click taps a control and returns the intent started, or null. played starts
 * VideoActivity on an intent and reads back the URI its player holds. The ShadowPDFView registered
 * on the class stores in its static field loaded the file PDFView was given, and the chart test
 * reads that field.
 */
package com.prirario.accessories.view.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.prirario.accessories.R;
import com.prirario.accessories.ServerTest;
import com.prirario.accessories.cache.Utils;
import com.prirario.accessories.util.BundleKeys;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.VehicleDao;
import com.prirario.model.Vehicle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Watch a video (job 22) and the application chart (job 23) from the vehicle screen.
 */
@Config(shadows = VideoChartTest.ShadowPDFView.class)
public class VideoChartTest extends ServerTest {

    private static final String VIDEO = "video/walkaround.avi";

    /**
     * The address the player should receive for VIDEO: the local server's resources path followed
     * by the same relative path.
     */
    private static final String URL = "http://127.0.0.1:18080/accessories/resources/" + VIDEO;

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    private static ActivityController<VehicleActivity> vehicleScreen(long id) throws Exception {
        UpdateManager manager = new UpdateManager();
        manager.setVehicleIds(new long[]{id});
        manager.downloadMinimum();
        // The initial-user flag is cleared before VehicleActivity is built. The screen gets a null
        // intent, so no vehicle id is handed to it.
        PreferenceHelper.getInstance().setInitialUser(false);
        return start(VehicleActivity.class, null);
    }

    /** Clicks the control and returns the activity the screen starts. */
    private static Intent click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
        // Gives null when the tap started no activity, which the chart and no-video tests assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the video screen and returns the URI its player was handed. */
    private static String played(Intent intent) throws Exception {
        Activity activity = start(VideoActivity.class, intent).get();
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
        assertTrue(player.getPlayWhenReady());
        // Throws NullPointerException if the player was never given a media source, since
        // getCurrentMediaItem is then null.
        return player.getCurrentMediaItem().uri.toString();
    }

    @Test
    public void videoButtonPlaysTheVehicleVideo() throws Exception {
        Intent intent = click(vehicleScreen(101).get(), R.id.buttonVideo);
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(VIDEO, intent.getStringExtra(BundleKeys.VEHICLE_VIDEO));
        assertEquals(URL, played(intent));
    }

    @Test
    public void validVideo2OpensOutsideElseTheVideoPlays() throws Exception {
        ActivityController<VehicleActivity> screen = vehicleScreen(102);
        Intent intent = click(screen.get(), R.id.buttonVideo);
        // Vehicle 102 has a valid second video link, so the tap hands that link to an outside
        // viewer with ACTION_VIEW instead of opening VideoActivity.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://video.example/trailhawk", intent.getDataString());

        VehicleDao vehicles = DaoFactory.getDao(VehicleDao.class);
        Vehicle vehicle = vehicles.findById(Vehicle.class, 102L);
        vehicle.setVideo2("not a link");
        vehicles.update(vehicle);
        // The old screen is destroyed and a new one is built, and the new one uses the updated
        // row, which now holds no valid link.
        screen.pause().stop().destroy();
        intent = click(start(VehicleActivity.class, null).get(), R.id.buttonVideo);
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(VIDEO, intent.getStringExtra(BundleKeys.VEHICLE_VIDEO));
    }

    /** Vehicle 101 shows the video button; after switching to 102, which has no video, a tap says so. */
    @Test
    public void videoButtonOfAVehicleWithoutVideo() throws Exception {
        UpdateManager manager = new UpdateManager();
        manager.setVehicleIds(new long[]{102});
        manager.downloadMinimum();
        VehicleDao vehicles = DaoFactory.getDao(VehicleDao.class);
        Vehicle vehicle = vehicles.findById(Vehicle.class, 102L);
        // Both video fields of 102 are cleared before 101 is downloaded and shown, so 102 is the
        // vehicle without video.
        vehicle.setVideo(null);
        vehicle.setVideo2(null);
        vehicles.update(vehicle);
        VehicleActivity activity = vehicleScreen(101).get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        spinner.setSelection(1);
        settle();
        assertEquals(102L, spinner.getSelectedItem());
        // No activity starts; a dialog with the no-video text is shown instead.
        assertNull(click(activity, R.id.buttonVideo));
        assertEquals("No video available", dialogText());
    }

    /** A video paused partway and then stopped and started again stays at its point, paused. */
    @Test
    public void videoComesBackWhereItWasLeft() throws Exception {
        ActivityController<VideoActivity> screen = start(VideoActivity.class, new Intent().putExtra(BundleKeys.VEHICLE_VIDEO, VIDEO));
        PlayerView view = screen.get().findViewById(R.id.playerView);
        SimpleExoPlayer player = (SimpleExoPlayer) view.getPlayer();
        // The video is set to window 0 at 4000 ms and paused before the screen goes through pause,
        // stop, start and resume.
        player.seekTo(0, 4000);
        player.setPlayWhenReady(false);
        screen.pause().stop().start().resume();
        // The player is read from the view again because the restart may give it a new one. Any
        // source set again on this player resets the position to 0, so the 4000 ms check needs a
        // seek made after that.
        player = (SimpleExoPlayer) view.getPlayer();
        assertEquals(URL, player.getCurrentMediaItem().uri.toString());
        assertEquals(4000, player.getCurrentPosition());
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void offlineVideoPlaysTheCachedCopy() throws Exception {
        Intent video = new Intent().putExtra(BundleKeys.VEHICLE_VIDEO, VIDEO);
        // With offline video on, the first play still streams from the server address.
        PreferenceHelper.getInstance().setSettingOfflineVideo(true);
        assertEquals(URL, played(video));
        File cache = Utils.getVideoCacheDir(RuntimeEnvironment.getApplication());
        // Waits at most 100 × 50 ms, which is 5 seconds, until the cache directory's first entry
        // exists and does not end in ".part". list() is null while the directory does not exist.
        for (int i = 0; i < 100 && (cache.list() == null || cache.list().length == 0 || cache.list()[0].endsWith(".part")); i++) {
            Thread.sleep(50);
        }
        String cached = played(video);
        // The second play must use a file URI inside the cache directory. The URI string also
        // serves as the assertion message.
        assertTrue(cached, cached.startsWith(Uri.fromFile(cache) + "/"));

        // With the setting off, playback goes back to the server address even though a cached copy
        // exists.
        PreferenceHelper.getInstance().setSettingOfflineVideo(false);
        assertEquals(URL, played(video));
    }

    @Test
    public void chartButtonLoadsTheDownloadedPdf() throws Exception {
        Activity activity = vehicleScreen(101).get();
        // The chart opens inside the same screen, so no activity is started.
        assertNull(click(activity, R.id.buttonApplicationChart));
        assertEquals(ResourceUtil.getFile("charts/application-chart.pdf"), ShadowPDFView.loaded);
        assertTrue(ShadowPDFView.loaded.isFile());
        assertNull(ShadowToast.getTextOfLatestToast());

        // loaded is static and keeps its value, so it is cleared before the second tap. Otherwise
        // the null check below would see the first file.
        ShadowPDFView.loaded = null;
        // With the PDF deleted, the tap shows a toast and never reaches PDFView.fromFile.
        assertTrue(ResourceUtil.deleteFile("charts/application-chart.pdf"));
        click(activity, R.id.buttonApplicationChart);
        assertEquals("No pdf file found", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowPDFView.loaded);
    }

    /** Notes the file PDFView is given, then lets the view load it. */
    @Implements(PDFView.class)
    public static class ShadowPDFView extends ShadowViewGroup {

        static File loaded;

        /**
         * Robolectric injects the real PDFView this shadow belongs to.
         */
        @RealObject
        private PDFView view;

        @Implementation
        protected PDFView.Configurator fromFile(File file) {
            loaded = file;
            // The @Direct reflector method runs PDFView's own fromFile rather than this shadow's.
            // The view still loads the file, and the call does not recurse into the shadow.
            return reflector(PDFViewReflector.class, view).fromFile(file);
        }
    }

    @ForType(PDFView.class)
    interface PDFViewReflector {

        @Direct
        PDFView.Configurator fromFile(File file);
    }
}
