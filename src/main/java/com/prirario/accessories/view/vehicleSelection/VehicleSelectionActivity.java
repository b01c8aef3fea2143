package com.prirario.accessories.view.vehicleSelection;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.prirario.accessories.BaseActivity;
import com.prirario.accessories.R;
import com.prirario.accessories.util.BundleKeys;
import com.prirario.events.OnPrepareVehicleDownload;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts vehicle selection. The optional extra BundleKeys.VEHICLE_ID_LIST (long[]) asks for a
 * dealer batch download.
 */
public class VehicleSelectionActivity extends BaseActivity {

    private boolean downloadPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_selection);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    /**
     * Starts the fragment's load once. super.onStart has started the fragment, which registers
     * there; the event is not sticky, so it must not be posted earlier.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!downloadPrepared) {
            downloadPrepared = true;
            EventBus.getDefault().post(new OnPrepareVehicleDownload(getIntent().getLongArrayExtra(BundleKeys.VEHICLE_ID_LIST)));
        }
    }
}
