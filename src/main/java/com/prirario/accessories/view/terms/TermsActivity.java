package com.prirario.accessories.view.terms;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.prirario.accessories.BaseActivity;
import com.prirario.accessories.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the terms and conditions page.
 */
public class TermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    /**
     * Registered while started, so that BaseActivity hears the fragment's OnActivateTimeout.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
