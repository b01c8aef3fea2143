/*
 * RecyclerView asks getItemOffsets for each item, and this answers with the same four insets every
 * time. The values are used as pixels, so callers convert dp themselves, for example with
 * UIUtil.convertDPStoPixel.
 */
package com.prirario.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fixed spacing in px around every item: left, top, right, bottom.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int left, top, right, bottom;

    public ItemOffsetDecoration(Context context, int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Offsets of neighbouring items add up: with a top and bottom of 8, two stacked items end
        // up 16 px apart.
        outRect.set(left, top, right, bottom);
    }
}
