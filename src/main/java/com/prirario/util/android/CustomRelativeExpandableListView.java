/*
 * Creates its ExpandableListView in code when the layout is inflated and adds it to fill the whole
 * layout, so callers reach the list only through getExpandableListView and not by a view id.
 */
package com.prirario.util.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

/**
 * Layout view that holds one ExpandableListView filling it.
 */
public class CustomRelativeExpandableListView extends RelativeLayout {
    private final ExpandableListView expandableListView;

    public CustomRelativeExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list gets the layout's context but none of the XML attributes passed in attrs.
        expandableListView = new ExpandableListView(context);
        addView(expandableListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ExpandableListView getExpandableListView() {
        return expandableListView;
    }
}
