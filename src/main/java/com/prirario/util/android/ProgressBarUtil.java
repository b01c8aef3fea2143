/*
 * Wraps the one ProgressDialog made in create. show sets the message and then shows it, and
 * dismiss acts only while the dialog is showing, so extra dismiss calls do nothing.
 */
package com.prirario.util.android;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A modal spinner with a message that the user cannot cancel.
 */
public class ProgressBarUtil {
    private final ProgressDialog dialog;

    private ProgressBarUtil(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
    }

    public static ProgressBarUtil create(Activity activity) {
        return new ProgressBarUtil(activity);
    }

    public void show(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
