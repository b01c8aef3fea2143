/*
 * Shows one vehicle video full screen in an ExoPlayer view, with a progress bar while buffering
 * and an exit button. The video path comes from the hosting activity's intent and is appended to
 * the app's resource base URL. Depending on the offline-video setting, the URL is played directly
 * or through the app-wide caching HTTP proxy. Lifecycle callbacks create the player in
 * initializePlayer and tear it down in releasePlayer, which keeps position, window and play state
 * in fields so that a recreated player resumes where the old one stopped. A play event can switch
 * the current player to another video.
 */
package com.prirario.accessories.view.video;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.prirario.accessories.App;
import com.prirario.accessories.R;
import com.prirario.accessories.util.BundleKeys;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.events.OnVideoPlay;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends Fragment {

    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private View view;

    private SimpleExoPlayer player;

    private PlayerView playerView;

    /**
     * These three fields start at the beginning of the first window with playback on, and after
     * each release they hold the last player's state.
     */
    private boolean playWhenReady = true;

    private int currentWindow = 0;

    private long playbackPosition = 0;

    private Player.Listener componentListener;

    private CacheListener cacheListener;

    private ProgressBar progressBar;

    private ImageButton btnExit;

    private String video;

    private PreferenceHelper preferenceHelper;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_video, container, false);

        btnExit = view.findViewById(R.id.buttonExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing first stores the playback state and drops the cache listener before
                // the activity goes back.
                releasePlayer();
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expects the activity's intent to carry extras; a missing key gives a null video, which
        // play then ignores.
        video = getActivity().getIntent().getExtras().getString(BundleKeys.VEHICLE_VIDEO);

        preferenceHelper = PreferenceHelper.getInstance();
        playerView = view.findViewById(R.id.playerView);

        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(
                getContext()
                        .getResources()
                        .getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player lives from onResume to onPause, and above that from
        // onStart to onStop, matching where initializePlayer is called.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check also rebuilds the player on newer APIs whenever none exists at resume
        // time.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlay(OnVideoPlay event) {
        // Runs on the main thread because it drives the player; a null event is ignored, and a
        // null video inside it is ignored by play.
        if (event != null) {
            play(event.getVideo());
        }
    }

    private void initializePlayer() {

        player = createSimpleExoPlayer();
        playerView.setPlayer(player);

        componentListener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Every state other than buffering (idle, ready, ended) hides the progress bar.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                }else{
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        player.addListener(componentListener);
        play(video);
        // Setting the media source resets the position and starts playing, so the saved
        // position and play state are applied after it.
        player.setPlayWhenReady(playWhenReady);
        player.seekTo(currentWindow, playbackPosition);
    }

    private SimpleExoPlayer createSimpleExoPlayer() {
        return new SimpleExoPlayer.Builder(requireContext()).build();
    }

    /**
     * The path is appended to the resource base URL and encoded with ':' and '/' kept, so a path
     * such as "clips/intro 1.mp4" ends in "clips/intro%201.mp4"; a null path plays nothing and
     * leaves the player as it was.
     */
    public void play(String v){
        String url = getContext().getString(R.string.resources_url);
        if (v != null) {
            url = url + v;
            url = Uri.encode(url, "://");

            // The setting is read on every call, so a change takes effect on the next video
            // played.
            if (preferenceHelper.getSettingOfflineVideo()) {
                playWithCached(url);
            } else {
                playNoCached(url);
            }
        }
    }

    private void hideSystemUi() {
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void playNoCached(String url) {
        player.setMediaSource(videoSource(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void playWithCached(String url) {
        // The proxy serves the file through a local URL while caching it to disk, so a later play
        // of the same URL can be read from the cache.
        HttpProxyCacheServer proxy = App.getProxy(getActivity());
        cacheListener = new CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                // cacheFile is download from url.
            }
        };

        proxy.registerCacheListener(cacheListener, url);

        String proxyUrl = proxy.getProxyUrl(url);

        Log.d("com.prirario.accessories.tag", "Use proxy url " + proxyUrl + " instead of original url " + url);

        player.setMediaSource(videoSource(proxyUrl));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Builds a progressive, single-file source for the URL; the data source factory sends
     * "Exoplayer-local" as its user agent, and direct and proxy URLs go through the same path.
     */
    private MediaSource videoSource(String url) {
        MediaItem mi = MediaItem.fromUri(Uri.parse(url));

        ProgressiveMediaSource.Factory f = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(requireContext(),
                "Exoplayer-local"));

        return f.createMediaSource(mi);
    }

    /**
     * Saves position, window and playWhenReady before releasing, for initializePlayer to reuse.
     * The null check lets the exit button and later lifecycle calls both call this safely. The
     * cache listener leaves the app-wide proxy; playWithCached registers a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            if (cacheListener != null) {
                App.getProxy(requireContext()).unregisterCacheListener(cacheListener);
            }
            player.removeListener(componentListener);
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }
}
