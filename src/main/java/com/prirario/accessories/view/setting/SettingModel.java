/*
 * Declares the data contract for the settings screen on top of the sync contract. Reads and saves
 * of the stored user, vehicles, dealer and last sync date run synchronously and throw
 * DaoException. Nearest-dealer lookup and vehicle deletion return at once and report through the
 * two callback interfaces declared at the end.
 */
package com.prirario.accessories.view.setting;

import com.prirario.accessories.view.sync.SyncModel;
import com.prirario.exception.DaoException;
import com.prirario.model.Dealer;
import com.prirario.model.UserInfo;
import com.prirario.model.Vehicle;

import java.util.Date;
import java.util.List;

public interface SettingModel extends SyncModel {
    UserInfo getUserInfo() throws DaoException;
    Long saveUserInfo(UserInfo ui) throws DaoException;

    List<Vehicle> getVehicleList() throws DaoException;
    List<Vehicle> getVehicleList(int limit) throws DaoException;

    void getNearestDealers(String zipCode, SettingModelEventHandler handler);

    Dealer getDealer() throws DaoException;

    void deleteVehicle(Long vid, DeleteVehicleEvent event);

    Date getLastSyncDate() throws DaoException;

    interface DeleteVehicleEvent {
        void onDeleteFinish();
        void onDeleteError(String error, Throwable t);
    }

    interface SettingModelEventHandler {
        void onNearestDealerDownloadFinish(List<Dealer> nearestDealerList);
        void onNearestDealerDownloadError(String error, Throwable e);
    }
}
