// Stand-in for ExoPlayer's MediaSource: a source that gives its media item.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

/**
 * A source of media for the player.
 */
public interface MediaSource {

    MediaItem getMediaItem();
}
