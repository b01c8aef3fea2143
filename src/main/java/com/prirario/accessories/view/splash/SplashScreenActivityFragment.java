/*
 * Shows a splash image and, after a short delay, opens the next screen. On every start it reads
 * the splash image path from PreferenceHelper and shows the image if that file exists. It then
 * makes the ImageView visible and posts a delayed runnable on the fragment's Handler, which onStop
 * removes if it is still pending. The runnable opens VehicleSelectionActivity for an initial user
 * and VehicleActivity otherwise.
 */
package com.prirario.accessories.view.splash;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.prirario.accessories.R;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionActivity;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.UIUtil;

import java.io.File;

public class SplashScreenActivityFragment extends Fragment
        implements SplashScreenContract.View {
    private ImageView imageViewSplashScreen;
    private SplashScreenContract.Presenter presenter;
    private View view;

    /**
     * Delay in milliseconds between showing the splash and running the navigation runnable.
     */
    private static int SPLASH_TIME_OUT = 500;
    private PreferenceHelper preferenceHelper;
    /**
     * Shared by loadMainPage and onStop; clearing it with a null token in onStop drops every
     * pending runnable, so navigation never fires while the fragment is stopped.
     */
    private final Handler handler = new Handler();

    public SplashScreenActivityFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Create the presenter
        presenter = new SplashScreenPresenter(this);

        // onActivityCreated runs before onStart, so this view is bound by the time
        // showSplashScreen uses it.
        imageViewSplashScreen = (ImageView) view.findViewById(R.id.imageViewSplashScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart; onStop cancels the navigation still pending, so each return to
        // this fragment schedules it once.
        showSplashScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showSplashScreen(String filePath) {
        if(ResourceUtil.fileExist(filePath)){
            File sourceFile = ResourceUtil.getFile(filePath);
            UIUtil.setImage(imageViewSplashScreen, sourceFile);
        }
        imageViewSplashScreen.setVisibility(View.VISIBLE);
        loadMainPage();
    }

    private void loadMainPage() {
        // The no-argument Handler binds to the looper of the thread that creates the fragment, the
        // main thread, so the runnable runs there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read when the delay ends rather than when it was scheduled, so a change to the
                // initial-user flag during the delay is honoured.
                preferenceHelper  = PreferenceHelper.getInstance();
                if(preferenceHelper.isInitialUser()) {
                    ActivityUtil.gotoActivity(getActivity(), VehicleSelectionActivity.class,true);
                } else {
                    ActivityUtil.gotoActivity(getActivity(), VehicleActivity.class,true);
                }
            }
        }, SPLASH_TIME_OUT);
    }

    private void showSplashScreen(){
        String splashImageFilePath = PreferenceHelper.getInstance().getAppSettingSplashImage();
        // A null or blank setting skips the image lookup; the view is still made visible and
        // navigation is still scheduled.
        if(splashImageFilePath!=null && !splashImageFilePath.trim().isEmpty()) {
            if (ResourceUtil.fileExist(splashImageFilePath)) {
                File file = ResourceUtil.getFile(splashImageFilePath);
                UIUtil.setImage(imageViewSplashScreen,file);
            }
        }
        imageViewSplashScreen.setVisibility(View.VISIBLE);
        loadMainPage();

    }
}
