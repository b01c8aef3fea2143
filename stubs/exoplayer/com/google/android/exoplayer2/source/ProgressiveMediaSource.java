// Stand-in for ExoPlayer's ProgressiveMediaSource: wraps the media item it is made from.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * A media source for a regular media file.
 */
public class ProgressiveMediaSource implements MediaSource {

    private final MediaItem mediaItem;

    private ProgressiveMediaSource(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * Makes progressive media sources.
     */
    public static final class Factory {

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(mediaItem);
        }
    }
}
