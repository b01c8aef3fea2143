/*
 * Shows the privacy policy page in a WebView, loading the address from a string resource. The back
 * control behaves differently on tablets and phones. The back button is bound in onViewCreated and
 * the preference helper in onActivityCreated; both are used later, from onStart and onResume.
 * While the app is in dealer mode, each resume posts an OnActivateTimeout event.
 */
package com.prirario.accessories.view.policy;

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

public class PrivacyPolicyFragment extends Fragment {

    private PreferenceHelper preferenceHelper;
    private LinearLayout linearLayoutBackButton;

    public PrivacyPolicyFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        linearLayoutBackButton = (LinearLayout)view.findViewById(R.id.btnBackButton);

        WebView webView = (WebView)view.findViewById(R.id.webView);
        webView.loadUrl(ResourceUtil.getString(R.string.privacyPolicy));
        // Enables pinch zoom while hiding the on-screen zoom buttons.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // preference helper
        preferenceHelper = PreferenceHelper.getInstance();
    }


    @Override
    public void onStart() {
        super.onStart();

        linearLayoutBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On tablets the back control opens VehicleActivity through ActivityUtil with a
                // true flag. On phones it finishes the host activity, returning to whatever
                // started it.
                if (ResourceUtil.isTablet() == true) {
                    ActivityUtil.gotoActivity(getActivity(), VehicleActivity.class, true);
                } else {
                    getActivity().finish();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts on every resume, not only the first, so returning to this screen in dealer mode
        // posts the event again.
        if (preferenceHelper.getInDealerMode() == true) {
            EventBus.getDefault().post(new OnActivateTimeout(true));
        }
    }
}
