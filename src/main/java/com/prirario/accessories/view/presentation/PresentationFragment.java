/*
 * When its view is created, builds one tappable row per vehicle returned by SettingModelImpl,
 * showing year, model, optional type and the vehicle's first image. A tap posts
 * OnPresentationSelectVehicle with that vehicle's id on the default EventBus, and any registered
 * subscriber handles the choice.
 */
package com.prirario.accessories.view.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirario.accessories.R;
import com.prirario.accessories.view.setting.SettingModelImpl;
import com.prirario.events.OnPresentationSelectVehicle;
import com.prirario.exception.DaoException;
import com.prirario.model.Vehicle;
import com.prirario.util.android.DialogUtil;
import com.prirario.util.android.UIUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Presentation mode picker: lists the stored vehicles, newest first, and posts
 * OnPresentationSelectVehicle for the one tapped.
 */
public class PresentationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presentation, container, false);
    }

    /**
     * The list is rebuilt each time the fragment is attached, so vehicles downloaded or deleted
     * meanwhile show.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout container = view.findViewById(R.id.linearLayoutVehicles);
        try {
            for (final Vehicle vehicle : new SettingModelImpl().getVehicleList()) {
                // Inflating with the container as parent but not attached gives the row its layout
                // params; addView attaches it below.
                View row = getLayoutInflater().inflate(R.layout.presentation_vehicle_item, container, false);
                ((TextView) row.findViewById(R.id.textViewName)).setText(vehicle.getYear() + " " + vehicle.getModel()
                        + (vehicle.getType() == null ? "" : " " + vehicle.getType()));
                // The image field can hold several names joined by "||", and only the first is
                // shown; for example, "a.png||b.png" shows a.png, and a null image passes null.
                UIUtil.setImage(getContext(), (ImageView) row.findViewById(R.id.imageViewVehicle),
                        vehicle.getImage() == null ? null : vehicle.getImage().split("\\|\\|")[0]);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own final vehicle, so every row posts its own
                        // id.
                        EventBus.getDefault().post(new OnPresentationSelectVehicle(vehicle.getId()));
                    }
                });
                container.addView(row);
            }
        } catch (DaoException e) {
            // Only the vehicle read can throw DaoException, so a failure shows the message and
            // leaves the list without any rows.
            DialogUtil.show(getContext(), "Accessories", e.getMessage());
        }
    }
}
