package com.prirario.accessories.view.dealer;

/**
 * Pairs the dealer-code screens (DealerQuestionActivityFragment and
 * DealerConsumerQuestionActivityFragment) with their presenter.
 */
public interface DealerQuestionContract {

    interface View {
        void showLoadingDialog(boolean show);
        void showMessage(String message);
        void gotoVehicleScreen();
        void setDealerMode(boolean mode);
    }

    interface Presenter {
        /**
         * Called on every start of the screen.
         */
        void load();

        /**
         * Receives the code exactly as typed.
         */
        void onClickSearch(String code);
    }
}
