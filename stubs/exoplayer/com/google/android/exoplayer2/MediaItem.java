// Stand-in for ExoPlayer's MediaItem: holds the URI to play.
package com.google.android.exoplayer2;

import android.net.Uri;

/**
 * A media item to play, given by its URI.
 */
public class MediaItem {

    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }
}
