package com.prirario.accessories.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * String spinner adapter; the item at hintPosition is a placeholder such as "Select Term".
 */
public class CustomAdapter extends ArrayAdapter<String> {

    private final int hintPosition;

    public CustomAdapter(Context context, int resource, String[] items, int hintPosition) {
        super(context, resource, items);
        this.hintPosition = hintPosition;
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Position of value in the spinner's adapter, or the placeholder position when it is absent.
     */
    public Integer getIndex(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) return i;
        }
        return hintPosition;
    }
}
