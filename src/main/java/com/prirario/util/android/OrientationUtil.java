package com.prirario.util.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Locks an activity to one orientation; callers pick landscape for tablets and TVs.
 */
public class OrientationUtil {

    public static void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public static void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
