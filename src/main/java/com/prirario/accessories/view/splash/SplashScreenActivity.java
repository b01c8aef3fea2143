package com.prirario.accessories.view.splash;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.prirario.accessories.BaseActivity;
import com.prirario.accessories.R;

/**
 * The launcher: hosts the splash fragment, which moves on to the next screen.
 */
public class SplashScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }
}
