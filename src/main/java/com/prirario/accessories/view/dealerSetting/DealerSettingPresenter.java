/*
 * Drives the dealer settings screen. It reads the locally saved dealer, sync date and vehicles
 * through SettingModel, runs remote lookups, deletion and update sync through DealerSettingModel,
 * saves a newly found dealer through MainModel, and pushes every outcome back to the View. Vehicle
 * loading, deletion and update sync all follow one pattern: show the wait dialog, post
 * OnActivateTimeout(false) on the EventBus and start the async call. Both the success and error
 * callbacks then hide the dialog and post OnActivateTimeout(true), so the pair stays balanced
 * whichever way the call ends.
 */
package com.prirario.accessories.view.dealerSetting;

import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.view.main.MainModel;
import com.prirario.accessories.view.main.MainModelImpl;
import com.prirario.accessories.view.setting.SettingModel;
import com.prirario.accessories.view.setting.SettingModelImpl;
import com.prirario.accessories.view.sync.SyncModel;
import com.prirario.events.OnActivateTimeout;
import com.prirario.exception.DaoException;
import com.prirario.model.Dealer;
import com.prirario.model.Vehicle;
import com.prirario.util.android.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementation of DealerSettingContract.Presenter
 */

public class DealerSettingPresenter implements DealerSettingContract.Presenter{
    private DealerSettingContract.View view;
    private DealerSettingModel model;
    private SettingModel settingModel;
    private MainModel mainModel;

    /**
     * Creates its own model instances; the view reference is kept and used later from the model
     * callbacks.
     */
    public DealerSettingPresenter(DealerSettingContract.View view) {
        this.view = view;
        model= new DealerSettingModelImpl();
        settingModel= new SettingModelImpl();
        mainModel = new MainModelImpl();
    }

    @Override
    public void load() {
        try{
            Dealer dealer = settingModel.getDealer();
            // With no saved dealer, the edit screen is opened with null instead of loading an
            // empty dealer.
            if( dealer == null) view.showDealerEdit(dealer);
            else view.loadDealer(dealer);
            Date lastSyncDate = settingModel.getLastSyncDate();
            view.loadLastSyncDate(lastSyncDate);
            // The background is sized by the saved vehicle count, or 0 when the list is null; the
            // list is read twice here.
            if(settingModel.getVehicleList() == null){
                view.setBackGround(0);
            }else {
                view.setBackGround(settingModel.getVehicleList().size());
            }
        }catch (DaoException t){
            // Any failure, DAO or otherwise, is logged and shown as a message, and the steps after
            // the failing one are skipped.
            LogUtil.error(t.getMessage(), t);
            view.showMessage(t.getMessage());
        }catch (Throwable t){
            LogUtil.error(t.getMessage(), t);
            view.showMessage(t.getMessage());
        }

    }


    @Override
    public void onDealerNumberChange(String dealerNumber) {
        // A null or empty code is rejected before any remote call, so no wait dialog appears.
        if( dealerNumber == null || dealerNumber.isEmpty()){
            view.showMessage("Dealer code is required");
        }
        else {
            view.showWaitDialog(true);
            model.getDealerByNumber(dealerNumber, new DealerSettingModel.DealerSettingModelEvent() {
                @Override
                public void onSuccessDealerQuery(Dealer dealer) {
                    view.showWaitDialog(false);
                    // A successful query that returns no dealer means the code is unknown.
                    if (dealer == null) view.showMessage("Dealer code not found");
                    else {
                        try {
                            // The dealer is saved locally before it is shown; if saving throws,
                            // the view is not updated and only the error message appears.
                            mainModel.saveDealer(dealer);
                            view.loadDealer(dealer);
                        } catch (DaoException d) {
                            view.showMessage("Unable to save dealer data. " + d.getMessage());
                        } catch (Throwable t) {
                            view.showMessage("Unable to save dealer data. " + t.getMessage());
                        }
                    }
                }

                @Override
                public void onErrorDealerQuery(String message) {
                    view.showWaitDialog(false);
                    view.showMessage(message);
                }
            });
        }
    }

    @Override
    public void onClickSelectVehicle() {
        view.showWaitDialog(true);
        EventBus.getDefault().post(new OnActivateTimeout(false));
        model.getAllVehicle(new DealerSettingModel.VehicleQueryEvent() {
            @Override
            public void onSuccessVehicleQuery(List<Map<Long, List<Map<Long, String>>>> carYears) {
                view.showWaitDialog(false);
                // All three view arguments come from the same response, plus the locally saved
                // vehicles.
                view.loadVehicles(buildYears(carYears),buildVehicleMap(carYears),buildSavedVehicles());
                EventBus.getDefault().post(new OnActivateTimeout(true));
            }

            @Override
            public void onErrorVehicleQuery(String message) {
                view.showWaitDialog(false);
                view.showMessage("Error getting vehicle list. "+message);
                EventBus.getDefault().post(new OnActivateTimeout(true));
            }
        });
    }

    @Override
    public void onClickEditDealer() {
        try{
            // Passes the saved dealer, which may be null, to the edit screen.
            view.showDealerEdit(settingModel.getDealer());
        }catch (DaoException t){
            view.showMessage(t.getMessage());
        }catch (Throwable t){
            view.showMessage(t.getMessage());
        }
    }

    /**
     * This method and the setters below only forward the value to the view; this class validates
     * and stores nothing for them.
     */
    @Override
    public void onSelectParts(boolean isSelect) {
        view.selectPart(isSelect);
    }

    @Override
    public void onSelectSales(boolean isSelect) {
        view.selectSales(isSelect);
    }

    @Override
    public void onSelectFAndI(boolean isSelect) {
        view.selectFAndI(isSelect);
    }

    @Override
    public void onSelectPaymentMethod(PreferenceHelper.Payment payment) {
        view.selectPaymentMethod(payment);
    }

    @Override
    public void onSetRateValue(Float rate) {
        view.setRateValue(rate);
    }

    @Override
    public void onChangeTermsValue(String terms) {
        view.selectTermsValue(terms);
    }

    @Override
    public void onSetSalesEmail(String email) {
        view.setSalesEmail(email);
    }

    @Override
    public void onSetPartsAndServiceEmail(String email) {
        view.setPartsAndServiceEmail(email);
    }

    @Override
    public void onSetFAndIEmail(String email) {
        view.setFAndIEmail(email);
    }

    @Override
    public void deleteVehiclesById(List<Long> selectedVehicleIds) {
        view.showWaitDialog(true);
        EventBus.getDefault().post(new OnActivateTimeout(false));
        model.deleteVehiclesById(selectedVehicleIds, new DealerSettingModel.DeleteVehiclesEvent() {
            @Override
            public void onSuccessDeletion() {
                view.showWaitDialog(false);
                EventBus.getDefault().post(new OnActivateTimeout(true));
                // The timeout is re-enabled before the success view is shown.
                view.showDeleteSuccess();
            }

            @Override
            public void onErrorDeletion(String message) {
                view.showWaitDialog(false);
                view.showMessage("Error deleting vehicle list. "+message);
                EventBus.getDefault().post(new OnActivateTimeout(true));
            }
        });
    }

    @Override
    public void onCheckUpdate() {
        view.showWaitDialog(true);
        EventBus.getDefault().post(new OnActivateTimeout(false));
        model.runUpdateSync(new SyncModel.SyncEvent() {
            @Override
            public void onSuccess() {
                view.showWaitDialog(false);
                EventBus.getDefault().post(new OnActivateTimeout(true));
            }

            @Override
            public void onFail(String message) {
                view.showWaitDialog(false);
                // A fixed text is shown; the failure message from the sync model is not displayed.
                view.showMessage("Error getting on updates.");
                EventBus.getDefault().post(new OnActivateTimeout(true));

            }
        });
    }

    /**
     * Collects every key, across all maps, whose vehicle list is non-null and non-empty. For
     * example, [{2019:[{...}]}, {2020:[]}] gives [2019]. Each entry is also printed to standard
     * output.
     */
    private List<Long> buildYears(List<Map<Long,List<Map<Long,String>>>> carYears){
        List<Long> carYearList = new ArrayList<>();
        if( carYears != null && !carYears.isEmpty()){
            for( Map<Long,List<Map<Long,String>>> map : carYears){
                if( !map.isEmpty()){
                    for (Map.Entry<Long, List<Map<Long,String>>> entry : map.entrySet()) {
                        System.out.println(entry.getKey() + " = " + entry.getValue());
                        Long key = entry.getKey();
                        List<Map<Long,String>> value = entry.getValue();
                        if( value != null && !value.isEmpty() && key != null){
                            carYearList.add(key);
                        }
                    }
                }
            }
        }
        return carYearList;
    }

    /**
     * Takes only the first key of each non-empty map, so a map with several keys contributes one
     * entry, chosen by the map's iteration order. Unlike buildYears, this keeps empty or null
     * vehicle lists: the example above gives {2019:[...], 2020:[]}.
     */
    private Map<Long,List<Map<Long,String>>> buildVehicleMap(List<Map<Long,List<Map<Long,String>>>> carYears){
        Map<Long, List<Map<Long, String>>> vehicleMap = new HashMap<>();
        List<String> tempYear = new ArrayList<>();

        tempYear.add("Vehicle Year");


        if( carYears != null && !carYears.isEmpty()){

            for( Map<Long,List<Map<Long,String>>> map : carYears){
                if( !map.isEmpty()){
                    Long year = (Long) map.keySet().toArray()[0];
                    tempYear.add(String.valueOf(year));
                    vehicleMap.put(year, map.get(year));
                }
            }
        }

        return vehicleMap;
    }

    @Override
    public void onClickSelectAllVehicle(boolean isSelected) {
        view.selectAllVehicle(isSelected);
    }

    @Override
    public void onClickDownload(List<Long> selectedVehicleIds) {
        // The timeout is switched off before validation. With no selection it is switched back on
        // here; otherwise this method does not post it back.
        EventBus.getDefault().post(new OnActivateTimeout(false));
        if(selectedVehicleIds == null || selectedVehicleIds.isEmpty() ){
            view.showMessage("No selected vehicle");
            EventBus.getDefault().post(new OnActivateTimeout(true));
        }else{
            view.prepareDownload(selectedVehicleIds);
        }

    }

    /**
     * Maps each saved vehicle id to itself so the view can test membership by key. A DAO failure
     * is logged and yields an empty map rather than failing the vehicle load.
     */
    private Map<Long,Long> buildSavedVehicles(){
        Map<Long,Long> vehicles = new HashMap<>();
        try {
            List<Vehicle> savedVehicles = settingModel.getVehicleList();
            if( savedVehicles != null && savedVehicles.size() > 0){
                for( Vehicle vehicle : savedVehicles){
                    vehicles.put(vehicle.getId(),vehicle.getId());
                }
            }
        } catch (DaoException e) {
            LogUtil.error(e.getMessage(),e);
        }
        return  vehicles;
    }
}
