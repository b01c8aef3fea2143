package com.prirario.util.android;

import android.util.Log;

/**
 * Writes to the Android log under the app's tag. Messages may be null.
 */
public class LogUtil {
    private static final String TAG = "com.prirario.accessories.tag";

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
