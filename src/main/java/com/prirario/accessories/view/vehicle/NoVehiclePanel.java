package com.prirario.accessories.view.vehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prirario.accessories.R;

/**
 * Shown in dealer mode while no vehicle is stored; it only tells the user to download one.
 */
public class NoVehiclePanel extends LinearLayout {

    public NoVehiclePanel(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.no_vehicle_panel, this);
    }
}
