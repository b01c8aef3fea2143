package com.prirario.accessories.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Spinner adapter over single-entry maps of id to name. A row shows the name (the part before
 * "||" of a server "name||image" label), and getItem gives the id, so the selected item is the Long id.
 */
public class SpinnerAdapterKeyValue extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Map<Long, String>> items;

    public SpinnerAdapterKeyValue(Context context, List<Map<Long, String>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Long getItem(int position) {
        return items.get(position).keySet().iterator().next();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        TextView tv = (TextView) (convertView == null ? inflater.inflate(layout, parent, false) : convertView);
        tv.setText(items.get(position).values().iterator().next().split("\\|\\|")[0]);
        return tv;
    }
}
