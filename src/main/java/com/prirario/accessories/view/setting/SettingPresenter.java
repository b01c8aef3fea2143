/*
 * Drives the settings screen: the view reports clicks here, and the presenter reads and writes
 * through a SettingModelImpl it creates itself, then pushes results into the view. Synchronous
 * reads catch every failure, log it and show it with a Cancel button. Dealer lookup, vehicle
 * deletion and update sync open the wait dialog first and close it in each success and failure
 * callback. A finished deletion calls load again to refresh the whole screen.
 */
package com.prirario.accessories.view.setting;

import com.prirario.accessories.view.sync.SyncModel;
import com.prirario.exception.DaoException;
import com.prirario.model.Dealer;
import com.prirario.model.UserInfo;
import com.prirario.model.Vehicle;
import com.prirario.util.android.InputUtil;
import com.prirario.util.android.LogUtil;

import java.util.Date;
import java.util.List;

public class SettingPresenter implements SettingContract.Presenter {

    private SettingContract.View view;
    private SettingModel model;

    public SettingPresenter(SettingContract.View view) {
        this.view = view;
        model = new SettingModelImpl();
    }


    /**
     * Fills the screen in a fixed order: user, vehicles, dealer, last sync date. A failure stops
     * the remaining steps, so the sections after it are not refreshed; vid picks the vehicle to
     * preselect.
     */
    @Override
    public void load(Long vid) {
        try {
            UserInfo ui = model.getUserInfo();
            view.loadUserInfo(ui);

            List<Vehicle> vlist = model.getVehicleList();
            int index = getSelectedIndex(vlist, vid);
            view.populateVehicle(vlist, index);

            Dealer dealer = model.getDealer();
            view.loadDealer(dealer);

            Date lastSyncDate = model.getLastSyncDate();
            view.loadLastSyncDate(lastSyncDate);

        } catch (DaoException e) {
            LogUtil.error(e.getMessage(), e);
            view.showMessage(e.getMessage(), "Cancel");
        } catch (Throwable t) {
            LogUtil.error(t.getMessage(), t);
            view.showMessage(t.getMessage(), "Cancel");
        }
    }

    @Override
    public void onUserEditBtnClick() {
        try {
            UserInfo ui = model.getUserInfo();
            view.showUserInfoEdit(ui);
        } catch (DaoException e) {
            LogUtil.error(e.getMessage(), e);
            view.showMessage(e.getMessage(), "Cancel");
        } catch (Throwable t) {
            LogUtil.error(t.getMessage(), t);
            view.showMessage(t.getMessage(), "Cancel");
        }
    }

    /**
     * Checks ui, then name, then email, and shows only the first problem. Missing fields get a Go
     * button, other errors Cancel; only DaoException is caught around the save.
     */
    @Override
    public void onUserSaveBtnClick(UserInfo ui) {
        if (ui == null) {
            view.showMessage("Invalid user info data", "Cancel");
        } else if (InputUtil.isNullOrEmpty(ui.getName())) {
            view.showMessage("Name is required", "Go");
        } else if (InputUtil.isNullOrEmpty(ui.getEmail())) {
            view.showMessage("Email is required", "Go");
        } else {
            try {
                model.saveUserInfo(ui);
                // Shows the edit view again with the values just saved.
                view.showUserInfoEdit(ui);
            } catch (DaoException e) {
                view.showMessage(e.getMessage(), "Cancel");
            }
        }
    }


    /**
     * Returns the position of the vehicle whose id equals targetId, or -1 for a null, empty or
     * unmatched list; with duplicate ids the last match wins. Example: ids 7, 3, 9 with target 3
     * give 1. A vehicle with a null id throws, which load catches.
     */
    private int getSelectedIndex(List<Vehicle> vlist, Long targetId) {
        int index = -1;
        if (vlist != null && !vlist.isEmpty()) {
            int i = 0;
            for (Vehicle v : vlist) {
                if (v.getId().equals(targetId)) {
                    index = i;
                }
                i++;
            }
        }

        return index;
    }



    @Override
    public void onAddVehicleClick() {
        view.showAddVehicle();
    }

    @Override
    public void onZipBtnClick(String zip) {
        // A missing ZIP code only shows a message, so no wait dialog opens and the model is not
        // called.
        if (zip == null || zip.isEmpty()) {
            view.showMessage("ZIP CODE is required", "Go");
        }
        else {
            view.showWaitDialog(true);

            model.getNearestDealers(zip, new SettingModel.SettingModelEventHandler() {
                @Override
                public void onNearestDealerDownloadFinish(List<Dealer> nearestDealerList) {
                    view.showWaitDialog(false);
                    view.onNearestDealerFinishQuery(nearestDealerList);
                }

                @Override
                public void onNearestDealerDownloadError(String error, Throwable e) {
                    view.showWaitDialog(false);
                    view.showMessage(error, "Cancel");
                    LogUtil.error(error, e);
                }
            });
        }
    }

    @Override
    public void onDealerEditBtnClick() {
        try {
            UserInfo ui = model.getUserInfo();
            if (ui == null ) {
                view.showDealerEdit(null);
            }
            else {
                view.showDealerEdit(ui.getZipCode());
            }
        } catch (DaoException e) {
            LogUtil.error(e.getMessage(), e);
            view.showMessage("Error loading Dealer. " + e.getMessage(), "Cancel");
        } catch (Throwable t) {
            LogUtil.error(t.getMessage(), t);
            view.showMessage(t.getMessage(), "Cancel");
        }
    }

    @Override
    public void onDealerChange() {
        try {
            Dealer dealer = model.getDealer();
            view.loadDealer(dealer);
        } catch (DaoException e) {
            LogUtil.error(e.getMessage(), e);
            view.showMessage("Error loading Dealer. " + e.getMessage(), "Cancel");
        } catch (Throwable t) {
            LogUtil.error(t.getMessage(), t);
            view.showMessage(t.getMessage(), "Cancel");
        }
    }

    @Override
    public void onDeleteVehicle(final Long vehicleId, final Long selectedVehicleId) {
        view.showWaitDialog(true);

        try
        {
            model.deleteVehicle(vehicleId, new SettingModel.DeleteVehicleEvent() {
                @Override
                public void onDeleteFinish() {
                    view.showMessage("Vehicle deleted", "Ok");
                    view.showWaitDialog(false);
                    view.closeSpinner();
                    // Reloads every section so the vehicle list reflects the deletion.
                    load(selectedVehicleId);
                }

                @Override
                public void onDeleteError(String error, Throwable t) {
                    t.printStackTrace();
                    view.showMessage("Error deleting vehicle. " + error, "Cancel");
                    view.closeSpinner();
                    view.showWaitDialog(false);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            view.showMessage("Error deleting vehicle. " + t.getMessage(), "Cancel");
            view.closeSpinner();
            view.showWaitDialog(false);
        }

    }

    @Override
    public void onCheckUpdate() {
        view.showWaitDialog(true);

        model.runUpdateSync(new SyncModel.SyncEvent() {
            @Override
            public void onSuccess() {
                view.showWaitDialog(false);

            }

            @Override
            public void onFail(String error) {
                view.showWaitDialog(false);
                view.showMessage(error, "OK");
            }
        });
    }
}
