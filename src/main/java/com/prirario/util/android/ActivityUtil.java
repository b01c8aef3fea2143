/*
 * Static helpers for Android activity work: starting screens, reading the package version, opening
 * a URL in a browser and hiding the soft keyboard. The gotoActivity overloads all funnel into the
 * four-argument form. hideKeyboardByView walks a view tree and installs touch listeners that call
 * the private keyboard-hiding helper.
 */
package com.prirario.util.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Convenient helper class for {@link Activity} class.
 * 
 *
 */
public class ActivityUtil {

    /**
     * Delegates with no extras and without finishing the caller.
     */
    public static void gotoActivity(Context context, Class<? extends Activity> clazz) {
        gotoActivity(context, clazz, (Bundle) null);
    }

    public static void gotoActivity(Context context, Class<? extends Activity> clazz, Bundle extras) {
        gotoActivity(context, clazz, extras, false);
    }

    /**
     * Delegates with no extras, passing the finish flag through.
     */
    public static void gotoActivity(Context context, Class<? extends Activity> clazz, boolean finish) {
        gotoActivity(context, clazz, null, finish);
    }

    /**
     * Silently does nothing when context or clazz is null. The caller is finished only after
     * startActivity and only when the context really is an Activity, so an application context
     * just launches the new screen.
     */
    public static void gotoActivity(Context context, Class<? extends Activity> clazz, Bundle extras, boolean finish) {
        if (context != null && clazz != null) {
            Intent intent = new Intent(context, clazz);
            if (extras != null) intent.putExtras(extras);
            context.startActivity(intent);
            if (finish) if (context instanceof Activity) ((Activity) context).finish();
        }
    }

    /**
     * Returns the package versionCode, or 0 if the package lookup throws NameNotFoundException.
     */
    public static int getVersion(Context context) {

        int v = 0;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;

    }

    /**
     * The result always starts with "Version "; for versionName "2.1" it is "Version 2.1", and on
     * a lookup failure it is just "Version ".
     */
    public static String getVersionName(Context context) {

        String v = "Version ";
        try {
            v = v + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;

    }

    /**
     * Every failure becomes "Unable to open url", including the null or empty check, because that
     * inner exception is caught by the Throwable handler and rethrown.
     */
    public static void openBrowser(Context context, String url) throws Exception {
        try {
            if (url == null || url.isEmpty()) {
                throw new Exception("Invalid url");
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Throwable t) {
            throw new Exception("Unable to open url");
        }
    }

    /**
     * Hides the keyboard only when some view has focus, since the window token is taken from the
     * focused view.
     */
    public static void hideSoftKeyboard(Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (context.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Recurses depth-first into every child, so every non-EditText view in the tree, ViewGroups
     * included, gets a listener. Returning false from onTouch leaves the touch unconsumed, so the
     * view's normal handling still runs. Any touch listener already set on those views is
     * replaced.
     */
    public static void hideKeyboardByView(final Activity activity, View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                hideKeyboardByView(activity, innerView);
            }
        }

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent motionEvent) {
                    hideSoftKeyboard(view, activity);
                    return false;
                }
            });
        }
    }

    /**
     * 
     * Helper method. Hides keyboard straight away any time touching not to EditText is occurs and must remove focus on any EditText.
     * @param view
     * @param context
     */
    private static void hideSoftKeyboard(View view, Activity context) {
        // Uses HIDE_NOT_ALWAYS and clears focus from the touched view. Nothing happens when view
        // or the input manager is null.
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (context.getCurrentFocus() != null) imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                view.clearFocus();
            }
        }
    }
}
