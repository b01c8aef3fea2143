/*
 * Drives the vehicle-selection screen by forwarding user actions from the view to a
 * vehicle-selection model and turning the model's asynchronous callbacks back into view updates.
 * On a first load it checks the published Android client version before asking for the year/model
 * list, while a load with vehicle ids skips that and downloads those vehicles at once. The
 * presenter passes itself as the model's event handler, so each success or fail callback clears
 * the loading indicator that its request showed. A separate setting model is read only to decide
 * where the dealer button leads.
 */
package com.prirario.accessories.view.vehicleSelection;

import com.prirario.accessories.view.setting.SettingModel;
import com.prirario.accessories.view.setting.SettingModelImpl;

import java.util.List;
import java.util.Map;

public class VehicleSelectionPresenter implements VehicleSelectionContract.Presenter, VehicleSelectionModel.EventHandler {

    private VehicleSelectionContract.View view;
    private VehicleSelectionModel model;
    private SettingModel settingModel;

    public VehicleSelectionPresenter(VehicleSelectionContract.View view) {
        this.view = view;
        this.model = new VehicleSelectionModelImpl();
        this.settingModel = new SettingModelImpl();
    }

    @Override
    public void load(long[] vehicleIds, int appVersion) {
        if (vehicleIds == null) {
            view.showSpinnerContentLoading();
            checkVersion(appVersion);
         } else {
            view.setDealerDownload();
            view.showCarContentLoading();
            model.downloadVehicle(vehicleIds, this);
        }
    }

    @Override
    public void onYearChange(String year) {
        view.loadVehicles(year);
        view.enableDownloadBtn(false);
    }

    @Override
    public void onClickAdd(Long vehicleId) {
        view.showCarContentLoading();
        view.enableDownloadBtn(false);
        if (vehicleId == null){
            model.downloadVehicle(null, this);
        }else{
            long [] ids = new long[1];
            ids[0] = vehicleId;
            model.downloadVehicle(ids, this);
        }
    }

    @Override
    public void queryYearModelSuccess(List<Map<Long, List<Map<Long, String>>>> yearModel) {
        view.hideSpinnerContentLoading();
        view.loadYears(yearModel);
    }

    @Override
    public void queryYearModelFail(String message) {
        view.hideSpinnerContentLoading();
        view.showYeaModelQueryError(message);
    }

    @Override
    public void downloadVehicleSuccess(long[] vehicleIds) {
        view.hideCarContentLoading();
        view.onSuccessDownload(vehicleIds);
        view.enableDownloadBtn(true);
        // After any successful download the view is told the user is no longer an initial user.
        view.setInitialUser(false);
    }

    @Override
    public void downloadVehicleFail(String message) {
        view.hideCarContentLoading();
        view.showCarDownloadError(message);
        view.enableDownloadBtn(true);
    }

    @Override
    public void onVehicleChange(Long vehicleId) {
        // -1 counts as no selection just like null, so selecting -1 disables the button and
        // selecting 7 enables it.
        view.enableDownloadBtn(vehicleId != null && vehicleId != -1L);
    }

    private void checkVersion(int currentAppVersion) {
        model.getVersion("ANDROID", new VehicleSelectionModel.VersionEvent() {
            @Override
            public void success(String version) {
                // A null version stops the flow here with an error, and the year/model list is not
                // requested.
                if (version == null) {
                    view.hideSpinnerContentLoading();
                    view.showCarDownloadError("Unable to check client application version");
                } else {
                    // A version string that does not parse leaves 0, so any non-negative current
                    // version passes and the year/model list loads; for example, current 12
                    // against "15" asks for an update, while against "abc" it continues.
                    int appVersion = 0;
                    try {
                        appVersion = Integer.parseInt(version);
                    } catch (Exception ignored) {
                    }
                    if (currentAppVersion < appVersion) {
                        view.hideSpinnerContentLoading();
                        view.showNeedUpdate(currentAppVersion, appVersion);
                    } else {
                        model.getAvailableYearModel(VehicleSelectionPresenter.this);
                    }
                }
            }

            @Override
            public void fail(String message) {
                // A failed lookup does not block the user: the year/model query still runs, and
                // its callback hides the spinner.
                model.getAvailableYearModel(VehicleSelectionPresenter.this);
            }
        });
    }

    @Override
    public void onClickDealer() {
        // Any Throwable from the setting lookup or the navigation is caught, logged and shown
        // through the year/model error display.
        try {
            if (settingModel.getDealer() == null) {
                view.gotoDealerQuestion();
            } else {
                view.setDealerMode(true);
                view.gotoVehicleActivity();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            view.showYeaModelQueryError(throwable.getMessage());
        }
    }
}
