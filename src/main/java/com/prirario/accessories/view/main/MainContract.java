package com.prirario.accessories.view.main;

/**
 * Pairs the start screen (code, no code, dealer) with its presenter.
 */
public interface MainContract {

    interface View {
        void setDealerMode(boolean isDealerMode);
        void gotoVehicleActivity();
        void gotoCarActivity();
        void showWaitDialog();
        void hideWaitDialog();
        void showAlert(String message);
    }

    interface Presenter {
        /**
         * Called on every start of the screen.
         */
        void load();
        void onClickNoCode();
        void onClickCode(String code);
        void onClickDealer();
    }
}
