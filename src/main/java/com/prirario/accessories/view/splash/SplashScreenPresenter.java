package com.prirario.accessories.view.splash;

/**
 * Implementation of SplashScreenContract.Presenter. The fragment shows the stored splash image
 * itself; calling showSplashScreen from here would schedule the navigation a second time.
 */
public class SplashScreenPresenter implements SplashScreenContract.Presenter {

    public SplashScreenPresenter(SplashScreenContract.View view) {
    }
}
