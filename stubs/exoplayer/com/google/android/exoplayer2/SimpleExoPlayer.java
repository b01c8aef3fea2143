// Stand-in for ExoPlayer's SimpleExoPlayer: keeps the media and play state it is given; renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the media source, position and play state handed to it and reports its state to the
 * listeners. Prepare makes it ready at once, since there is nothing to load.
 */
public class SimpleExoPlayer implements Player {

    private final List<Listener> listeners = new ArrayList<>();

    private MediaSource mediaSource;

    private boolean playWhenReady;

    private int playbackState = STATE_IDLE;

    private int windowIndex;

    private long positionMs;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * As ExoPlayer's does, this resets the position to the start of the first window.
     */
    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        windowIndex = 0;
        positionMs = 0;
    }

    /**
     * The item of the media source set last, or null.
     */
    public MediaItem getCurrentMediaItem() {
        return mediaSource == null ? null : mediaSource.getMediaItem();
    }

    public void prepare() {
        setPlaybackState(STATE_READY);
    }

    public void release() {
        setPlaybackState(STATE_IDLE);
        listeners.clear();
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(state);
        }
    }

    /**
     * Builds a player.
     */
    public static final class Builder {

        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }
}
