// Stand-in for ExoPlayer's Player: the playback states and the listener the app uses.
package com.google.android.exoplayer2;

/**
 * A player of media items; its state changes reach a {@link Listener}.
 */
public interface Player {

    int STATE_IDLE = 1;

    int STATE_BUFFERING = 2;

    int STATE_READY = 3;

    int STATE_ENDED = 4;

    /**
     * Receives player events.
     */
    interface Listener {

        /**
         * Called when the playback state changes to one of the STATE_ constants.
         */
        default void onPlaybackStateChanged(int playbackState) {
        }
    }
}
