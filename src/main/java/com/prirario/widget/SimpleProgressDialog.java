/*
 * The constructor does all the setup: it removes the title, uses a bare spinner as the content and
 * makes the window background transparent, so only the spinner shows.
 */
package com.prirario.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A busy spinner over the screen that the user cannot cancel.
 */
public class SimpleProgressDialog extends Dialog {

    public SimpleProgressDialog(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }
}
