/*
 * Defines the two halves of the dealer settings screen: the View, which displays dealer data,
 * vehicle lists, wait dialogs and messages, and the Presenter, which receives the user's actions
 * and answers by calling back into the View. Many presenter methods mirror a view method on the
 * same subject, and DealerSettingPresenter forwards those values to the view unchanged.
 */
package com.prirario.accessories.view.dealerSetting;

import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.model.Dealer;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *
 * Contract between the dealer setting view and its presenter
 *
 */

public interface DealerSettingContract {

    interface View{
        void selectPaymentMethod(PreferenceHelper.Payment payment);
        void selectTermsValue(String terms);
        void selectFAndI(boolean isSelect);
        void selectSales(boolean isSelect);
        void selectPart(boolean isSelect);
        void setRateValue(Float rate);
        void setSalesEmail(String email);
        void setPartsAndServiceEmail(String email);
        void setFAndIEmail(String email);
        void loadDealer(Dealer dealer);
        void loadLastSyncDate(Date syncDate);
        /**
         * years holds the year keys that have vehicles, and vehicles maps each year to its list of
         * inner maps as returned by the remote car-year query. selectedVehicles holds each saved
         * vehicle id mapped to itself, so it serves as a lookup set.
         */
        void loadVehicles(List<Long> years, Map<Long, List<Map<Long,String>>> vehicles, Map<Long,Long> selectedVehicles);
        void prepareDownload(List<Long> selectedVehicleIds);
        void showDealerEdit(Dealer dealer);
        void selectAllVehicle(boolean isSelected);
        void showWaitDialog(boolean isWait);
        void showMessage(String msg);
        void showDeleteSuccess();
        void setBackGround(int vehicleQty);
    }

    interface Presenter{
        void load();
        void onDealerNumberChange(String dealerNumber);
        void onClickSelectVehicle();
        void onClickEditDealer();
        void onSelectParts(boolean isSelect);
        void onSelectSales(boolean isSelect);
        void onSelectFAndI(boolean isSelect);
        void onSelectPaymentMethod(PreferenceHelper.Payment payment);
        void onSetRateValue(Float rate);
        void onChangeTermsValue(String terms);
        void onSetSalesEmail(String email);
        void onSetPartsAndServiceEmail(String email);
        void onSetFAndIEmail(String email);
        void deleteVehiclesById(List<Long> selectedVehicleIds);
        void onCheckUpdate();
        void onClickSelectAllVehicle(boolean isSelected);
        void onClickDownload(List<Long> selectedVehicleIds);
    }
}
