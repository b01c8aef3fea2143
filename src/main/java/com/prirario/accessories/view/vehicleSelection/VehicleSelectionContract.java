package com.prirario.accessories.view.vehicleSelection;

import java.util.List;
import java.util.Map;

/**
 * Pairs the vehicle selection screen (year and model spinners, download) with its presenter.
 */
public interface VehicleSelectionContract {

    interface View {
        void showSpinnerContentLoading();
        void hideSpinnerContentLoading();

        /**
         * Each element maps a year to its list of vehicle id to model name maps.
         */
        void loadYears(List<Map<Long, List<Map<Long, String>>>> years);
        void loadVehicles(String year);
        void showCarContentLoading();
        void hideCarContentLoading();
        void showYeaModelQueryError(String message);
        void showCarDownloadError(String message);
        void onSuccessDownload(long[] vehicleIds);
        void enableDownloadBtn(boolean enable);
        void setDealerDownload();
        void setDealerMode(boolean dealerMode);
        void setInitialUser(boolean isInitialUser);
        void showNeedUpdate(int actualVersion, int requiredVersion);
        void gotoVehicleActivity();
        void gotoDealerQuestion();
    }

    interface Presenter {
        /**
         * Null ids: version check, then the year/model list. Otherwise a dealer batch download.
         */
        void load(long[] vehicleIds, int appVersion);
        void onYearChange(String year);
        void onVehicleChange(Long vehicleId);
        void onClickAdd(Long vehicleId);
        void onClickDealer();
    }
}
