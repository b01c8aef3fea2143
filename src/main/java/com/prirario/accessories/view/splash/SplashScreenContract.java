package com.prirario.accessories.view.splash;

/**
 * Pairs the splash screen's view with its presenter.
 */
public interface SplashScreenContract {

    interface View {
        /**
         * Shows the image file (when it exists), then schedules the move to the next screen.
         */
        void showSplashScreen(String filePath);
    }

    /**
     * The fragment shows the stored splash image itself, so the presenter needs no methods.
     */
    interface Presenter {
    }
}
