/*
 * Base for the app's activities. On create it lets the UI thread do any StrictMode-checked work,
 * saves its class name as the crash location, and locks orientation to landscape on tablets and
 * TVs and to portrait elsewhere. It also keeps the screen on in dealer mode and hooks the
 * TimeoutUtil callback so that it posts OnReachedTimeout on the default EventBus. Each user
 * interaction restarts the timer from the dealer timer preference, and OnActivateTimeout events
 * switch the timer on or off.
 */
package com.prirario.accessories;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.events.OnActivateTimeout;
import com.prirario.events.OnReachedTimeout;
import com.prirario.util.android.OrientationUtil;
import com.prirario.util.android.TimeoutUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    private TimeoutUtil timeoutUtil;
    private PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(PreferenceHelper.CRASH_REPORT, Context.MODE_PRIVATE).edit();
        // Every activity that is created overwrites this value, so the last one created is the one
        // recorded.
        editor.putString(PreferenceHelper.CRASH_LOCATION, BaseActivity.this.getClass().getSimpleName());
        editor.apply();
        if (getResources().getBoolean(R.bool.isTablet) || getResources().getBoolean(R.bool.isTV)) {
            OrientationUtil.lockOrientationLandscape(this);
        }
        else {
            OrientationUtil.lockOrientationPortrait(this);
        }

        // This is null if App.onCreate has not created the instance yet.
        preferenceHelper = PreferenceHelper.getInstance();
        if (preferenceHelper.getInDealerMode())
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        initializeDeviceTimeout();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        startTimeout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activateScreenTimeout(OnActivateTimeout activateTimeout) {
        timeoutUtil.setTimerActive(activateTimeout.getActivateTimer());
        // Turning the timer on creates a fresh timer and starts it from the stored time; turning
        // it off stops it.
        if (activateTimeout != null && activateTimeout.getActivateTimer()) {
            timeoutUtil.createTimer();
            startTimeout();
        }
        else {
            timeoutUtil.stopTimer();
        }
    }

    private void initializeDeviceTimeout() {
        timeoutUtil = TimeoutUtil.getInstance();
        timeoutUtil.setCallback(new TimeoutUtil.TimeoutUtilCallback() {

            @Override
            public void onActivateTimeout() {
                EventBus.getDefault().post(new OnReachedTimeout());
            }
        });
    }

    private void startTimeout() {
        // Any running countdown is stopped first; with a stored time of 0, the default, none is
        // started again, so the timer stays off.
        timeoutUtil.stopTimer();
        Integer time = preferenceHelper.getDealerTimer();
        if (time > 0) {
            TimeoutUtil.Timer timer = TimeoutUtil.Timer.get(time);
            timeoutUtil.setTimeout(timer);
            timeoutUtil.startTimer();
        }
    }
}
