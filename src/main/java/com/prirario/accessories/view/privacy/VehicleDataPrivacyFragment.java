/*
 * Shows the data-privacy page in a WebView and handles the screen's back button and dealer-mode
 * timeout. onViewCreated finds the back button and loads the page URL from a string resource.
 * onActivityCreated fetches the shared preference helper, and onResume needs it to check dealer
 * mode. onStart attaches the back-button listener, so it depends on the view lookup having already
 * happened. On tablets the button opens the vehicle screen; otherwise it finishes the host
 * activity.
 */
package com.prirario.accessories.view.privacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirario.accessories.R;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.events.OnActivateTimeout;
import com.prirario.util.android.ActivityUtil;

import org.greenrobot.eventbus.EventBus;

public class VehicleDataPrivacyFragment extends Fragment {

    private LinearLayout linearLayoutBackButton;
    private PreferenceHelper preferenceHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vehicle_data_privacy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        linearLayoutBackButton = view.findViewById(R.id.btnBackButton);
        WebView web = view.findViewById(R.id.webView);

        web.loadUrl(ResourceUtil.getString(R.string.dataPrivacy));
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferenceHelper = PreferenceHelper.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        linearLayoutBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tablets navigate to VehicleActivity, passing true, instead of just closing the
                // current activity as phones do.
                if(ResourceUtil.isTablet())
                    ActivityUtil.gotoActivity(VehicleDataPrivacyFragment.this.getActivity(), VehicleActivity.class, true);
                else
                    VehicleDataPrivacyFragment.this.getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to this screen in dealer mode posts
        // OnActivateTimeout(true) again each time.
        if (preferenceHelper.getInDealerMode())
            EventBus.getDefault().post(new OnActivateTimeout(true));
    }
}
