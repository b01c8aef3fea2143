package com.prirario.accessories;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;

/**
 * Host of a page whose fragment posts OnActivateTimeout. It is registered while started, so that
 * BaseActivity's timer hears the fragment.
 */
public abstract class PageActivity extends BaseActivity {

    private final int layout;

    protected PageActivity(int layout) {
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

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
