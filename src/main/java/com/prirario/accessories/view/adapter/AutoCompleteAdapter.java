package com.prirario.accessories.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Suggestion list for an AutoCompleteTextView; an empty input shows every item.
 */
public class AutoCompleteAdapter<T> extends ArrayAdapter<T> {

    public AutoCompleteAdapter(Context context, List<T> items) {
        super(context, android.R.layout.simple_dropdown_item_1line, items);
    }
}
