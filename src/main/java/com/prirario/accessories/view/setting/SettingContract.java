package com.prirario.accessories.view.setting;

import com.prirario.model.Dealer;
import com.prirario.model.UserInfo;
import com.prirario.model.Vehicle;

import java.util.Date;
import java.util.List;

/**
 * Contract between the consumer settings view and its presenter.
 */
public interface SettingContract {

    interface View {
        void loadUserInfo(UserInfo userInfo);
        /**
         * selectedIndex is -1 when no vehicle of the list is selected.
         */
        void populateVehicle(List<Vehicle> list, int selectedIndex);
        void loadDealer(Dealer dealer);
        void loadLastSyncDate(Date date);
        /**
         * buttonLabel is the dialog's button text, such as "Cancel", "Go" or "Ok".
         */
        void showMessage(String message, String buttonLabel);
        void showUserInfoEdit(UserInfo userInfo);
        void showAddVehicle();
        void showWaitDialog(boolean show);
        void onNearestDealerFinishQuery(List<Dealer> list);
        void showDealerEdit(String zipCode);
        void closeSpinner();
    }

    interface Presenter {
        void load(Long vehicleId);
        void onUserEditBtnClick();
        void onUserSaveBtnClick(UserInfo userInfo);
        void onAddVehicleClick();
        void onZipBtnClick(String zip);
        void onDealerEditBtnClick();
        void onDealerChange();
        void onDeleteVehicle(Long vehicleId, Long selectedVehicleId);
        void onCheckUpdate();
    }
}
