/*
 * Hosts the dealer consumer question screen by setting its layout and making the layout's toolbar
 * the action bar.
 */
package com.prirario.accessories.view.dealer;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.prirario.accessories.BaseActivity;
import com.prirario.accessories.R;

public class DealerConsumerQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_consumer_question);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    @Override
    public void onUserInteraction() {
        // Only forwards to the base class, so the behaviour comes entirely from BaseActivity's
        // version.
        super.onUserInteraction();
    }
}
