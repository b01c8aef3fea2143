package com.prirario.widget;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A running bar shown inside the given container while start has been called and stop not yet.
 */
public class RunningProgress {
    private final LinearLayout container;
    private final ProgressBar bar;

    public RunningProgress(Activity activity, LinearLayout container) {
        this.container = container;
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(true);
        bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setColor(int color) {
        bar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /**
     * Measures the container again, after it changed size or visibility.
     */
    public void refresh() {
        container.requestLayout();
    }

    public void start() {
        if (bar.getParent() == null) {
            container.addView(bar);
        }
    }

    public void stop() {
        container.removeView(bar);
    }
}
