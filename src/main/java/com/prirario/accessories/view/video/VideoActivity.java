/*
 * Sets up the video screen: onCreate inflates activity_video and then makes its toolbar the action
 * bar, in that order, because findViewById only finds the toolbar after setContentView.
 */
package com.prirario.accessories.view.video;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.prirario.accessories.BaseActivity;
import com.prirario.accessories.R;

/**
 * Hosts the video player; the intent carries BundleKeys.VEHICLE_VIDEO.
 */
public class VideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }
}
