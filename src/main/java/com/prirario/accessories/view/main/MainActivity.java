/*
 * Shows the start screen layout and makes its toolbar the action bar; it adds no behaviour beyond
 * BaseActivity.
 */
package com.prirario.accessories.view.main;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.prirario.accessories.BaseActivity;
import com.prirario.accessories.R;

/**
 * Hosts the start screen (code, no code, dealer).
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // findViewById only finds the toolbar once setContentView has run.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }
}
