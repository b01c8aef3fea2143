/*
 * Displays the terms and conditions page in a WebView and handles its back button. The page
 * address comes from a string resource. The back button opens VehicleActivity on tablets and
 * finishes the host activity otherwise. While the app is in dealer mode, each resume posts an
 * OnActivateTimeout event on the default EventBus.
 */
package com.prirario.accessories.view.terms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.prirario.accessories.R;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.events.OnActivateTimeout;
import com.prirario.util.android.ActivityUtil;

import org.greenrobot.eventbus.EventBus;

public class TermsActivityFragment extends Fragment {

    private LinearLayout linearLayoutBackButton;
    private PreferenceHelper preferenceHelper;

    public TermsActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_terms, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        linearLayoutBackButton = (LinearLayout) rootView.findViewById(R.id.btnBackButton);

        WebView webView = (WebView) rootView.findViewById(R.id.webView);
        webView.loadUrl(ResourceUtil.getString(R.string.termsCondition));
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched here and read in onResume, which the fragment lifecycle runs after
        // onActivityCreated.
        preferenceHelper  = PreferenceHelper.getInstance();

    }

    @Override
    public void onStart() {
        super.onStart();
        // setOnClickListener replaces any earlier listener, so registering again on each start
        // still leaves a single handler.
        initializeListeners();
    }

    private void initializeListeners(){
        linearLayoutBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ResourceUtil.isTablet()) {
                    ActivityUtil.gotoActivity(getActivity(), VehicleActivity.class,true);
                }else{
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so each return to this screen in dealer mode posts the event
        // again.
        if(preferenceHelper.getInDealerMode()) {
            EventBus.getDefault().post(new OnActivateTimeout(true));
        }
    }
}
