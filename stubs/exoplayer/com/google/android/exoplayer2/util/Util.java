// Stand-in for ExoPlayer's Util: the SDK level of the device.
package com.google.android.exoplayer2.util;

import android.os.Build;

/**
 * Helpers for the player.
 */
public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }
}
