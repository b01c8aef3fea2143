/*
 * Declares the asynchronous data operations behind dealer settings, on top of the inherited sync
 * operations. Each call takes an event listener and reports its outcome through a success or error
 * method instead of returning a value.
 */
package com.prirario.accessories.view.dealerSetting;

import com.prirario.accessories.view.sync.SyncModel;
import com.prirario.model.Dealer;

import java.util.List;
import java.util.Map;

public interface DealerSettingModel extends SyncModel {
    void getAllVehicle(VehicleQueryEvent event);

    /**
     * Delete vehicles by vehicle id
     */
    void deleteVehiclesById(List<Long> vehicleIds, DeleteVehiclesEvent event);
    /**
     * A successful lookup may still deliver a null dealer, which the presenter treats as an
     * unknown code.
     */
    void getDealerByNumber(String dealerNumber, DealerSettingModelEvent event);

    interface VehicleQueryEvent {
        void onSuccessVehicleQuery(List<Map<Long,List<Map<Long,String>>>> carYears);
        void onErrorVehicleQuery(String message);
    }

    interface DeleteVehiclesEvent {
        void onSuccessDeletion();
        void onErrorDeletion(String message);
    }

    interface DealerSettingModelEvent {
        void onSuccessDealerQuery(Dealer dealer);
        void onErrorDealerQuery(String message);
    }
}
