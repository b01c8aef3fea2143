/*
 * Supplies the vehicle data privacy layout to PageActivity's constructor and adds no other
 * behavior of its own.
 */
package com.prirario.accessories.view.privacy;

import com.prirario.accessories.PageActivity;
import com.prirario.accessories.R;

/**
 * Hosts the vehicle data privacy page.
 */
public class VehicleDataPrivacyActivity extends PageActivity {

    public VehicleDataPrivacyActivity() {
        super(R.layout.activity_vehicle_data_privacy);
    }
}
