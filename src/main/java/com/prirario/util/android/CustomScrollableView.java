package com.prirario.util.android;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Layout scroll view that can bring a form field into sight.
 */
public class CustomScrollableView extends NestedScrollView {

    public CustomScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView getScrollView() {
        return this;
    }

    /**
     * Scrolls by the least amount that shows the given descendant.
     */
    public void requestFocus(View child) {
        Rect rect = new Rect();
        child.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(child, rect);
        smoothScrollBy(0, computeScrollDeltaToGetChildRectOnScreen(rect));
    }
}
