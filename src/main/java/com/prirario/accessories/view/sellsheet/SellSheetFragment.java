/*
 * Form for emailing a sell sheet for one vehicle. When its view is created it builds a
 * SellSheetPresenter, wires the listeners, sets defaults (rate 3.5, payment switch on) and asks
 * the presenter to load vehicles. The presenter calls back loadVehicles, which fills the year
 * spinner. Selecting a year rebuilds the model spinner from the stored vehicle list, and selecting
 * a model records vehicleId. The send button passes that id and the raw field text to the
 * presenter, which validates them and reports through the SellSheetView methods.
 */
package com.prirario.accessories.view.sellsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.prirario.accessories.R;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.adapter.SpinnerAdapter;
import com.prirario.accessories.view.adapter.SpinnerAdapterKeyValue;
import com.prirario.model.Dealer;
import com.prirario.model.Vehicle;
import com.prirario.util.android.DialogUtil;
import com.prirario.widget.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SellSheetFragment extends Fragment implements SellSheetView{
    private SellSheetPresenter presenter;
    private Spinner spinnerYear;
    private Spinner spinnerModel;
    private EditText etRate;
    private EditText etTerms;
    private EditText etEmail;
    private TextView tvRate;
    private TextView tvTerms;
    private TextView tvRateSub1;
    private TextView tvRateSub2;

    private SimpleProgressDialog progress;

    private Dealer dealer;
    private List<Vehicle> vehicleList;
    /**
     * Id of the vehicle chosen in the model spinner; it stays null until a model selection event
     * arrives, and sending is refused while it is null.
     */
    private Long vehicleId;

    /**
     * Rebuilt on each year selection: one single-entry map (vehicle id to display name) for each
     * vehicle of that year.
     */
    private List<Map<Long, String>> modelSpinnerMapList;
    /**
     * Distinct years, newest first; only replaced when a non-empty vehicle list arrives.
     */
    private List<Long> yearList;
    /**
     * May be null, in which case the back button does nothing.
     */
    private SellSheetCallBack callBack;
    private SwitchCompat switchOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sell_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new SellSheetPresenter(this);

        spinnerYear = view.findViewById(R.id.spinnerYear);
        spinnerModel = view.findViewById(R.id.spinnerModel);
        etRate = view.findViewById(R.id.etSellSheetRate);
        etTerms = view.findViewById(R.id.etSellSheetTerm);
        etEmail = view.findViewById(R.id.etSellSheetEmail);
        switchOption = view.findViewById(R.id.switchOption);
        tvRate = view.findViewById(R.id.tvSellSheetRate);
        tvTerms = view.findViewById(R.id.tvSellSheetTerms);
        tvRateSub1 = view.findViewById(R.id.tvSellSheetTermsSub1);
        tvRateSub2 = view.findViewById(R.id.tvSellSheetTermsSub2);

        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // One listener serves both spinners and tells them apart by view id. A year change
                // rebuilds the model adapter, which in turn fires a model selection. The cast
                // below expects the model adapter's selected item to be the vehicle id as a Long.
                if (parent.getId() == spinnerYear.getId())
                    loadCarModels(parent.getSelectedItem().toString());
                else if(parent.getId() == spinnerModel.getId()){
                    Long modelId = (Long) spinnerModel.getSelectedItem();
                    vehicleId = modelId;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        };

        spinnerYear.setOnItemSelectedListener(itemSelectedListener);
        spinnerModel.setOnItemSelectedListener(itemSelectedListener);

        Button buttonOk = view.findViewById(R.id.buttonSendSellSheet);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSellSheet();
            }
        });

        Button buttonBack = view.findViewById(R.id.buttonSellSheetBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack != null)
                    callBack.sellSheetBack();
            }
        });

        switchOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePaymentOptions();
            }
        });

        // The switch's click listener fires only on user clicks, not on setChecked, so the field
        // states are applied explicitly here after setting the defaults.
        etRate.setText("3.5");
        switchOption.setChecked(true);
        updatePaymentOptions();

        // This runs synchronously and ends in either loadVehicles or showMessage.
        presenter.load();
    }

    public void setCallBack(SellSheetCallBack callBack){
        this.callBack = callBack;
    }

    private void sendSellSheet(){
        // The Long id is narrowed with intValue. Terms, rate and email are passed as raw text
        // because the presenter does all the validation.
        if(vehicleId == null)
            showMessage("No selected vehicle");
        else
            presenter.sendSellSheet(vehicleId.intValue(), etTerms.getText().toString(), etRate.getText().toString(), switchOption.isChecked(), etEmail.getText().toString());
    }
    /////////////// VIEW METHODS ////////////

    @Override
    public void loadVehicles(List<Vehicle> vehicleList) {
        // The list is kept because buildDealerCars filters it each time a year is picked.
        // Selecting position 0 picks the newest year, which leads the listener to fill the model
        // spinner.
        this.vehicleList = vehicleList;
        SpinnerAdapter dataAdapter = new SpinnerAdapter(getActivity(), buildYearList(vehicleList));
        spinnerYear.setAdapter(dataAdapter);
        if(dataAdapter.getCount() > 0)
            spinnerYear.setSelection(0);
    }

    private void updatePaymentOptions(){
        // Checked enables the rate and term fields in the primary text colour. Unchecked disables
        // them and turns the fields and their labels gray, matching the presenter, which skips
        // rate and term validation when payment display is off.
        if(switchOption.isChecked()){
            etTerms.setEnabled(true);
            etRate.setEnabled(true);
            etTerms.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
            etRate.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
            tvRate.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
            tvTerms.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
            tvRateSub1.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
            tvRateSub2.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
        }
        else{
            etTerms.setEnabled(false);
            etRate.setEnabled(false);
            etTerms.setTextColor(ResourceUtil.getColor(R.color.colorGray));
            etRate.setTextColor(ResourceUtil.getColor(R.color.colorGray));
            tvRate.setTextColor(ResourceUtil.getColor(R.color.colorGray));
            tvTerms.setTextColor(ResourceUtil.getColor(R.color.colorGray));
            tvRateSub1.setTextColor(ResourceUtil.getColor(R.color.colorGray));
            tvRateSub2.setTextColor(ResourceUtil.getColor(R.color.colorGray));
        }
    }

    @Override
    public void showMessage(String message) {
        DialogUtil.show(getContext(), "Accessories", message, "Ok");
    }

    @Override
    public void sendSuccess() {
        DialogUtil.showPositiveDialog(getActivity(), "SUCCESS", "Your sell sheet has been sent!", "Ok", null);
    }

    @Override
    public void sendError() {
        DialogUtil.showNegativeDialog(getActivity(), "ERROR", "Please check the email address(es) and try again.\nIf error continue, please wait and try again later.", "Ok", null);
    }

    @Override
    public void showWaitDialog(boolean show) {
        if(show)
            showDialog();
        else
            hideDialog();
    }

    /**
     * The dialog is created once and reused; hideDialog hides it without dropping it, and
     * onDestroy dismisses it.
     */
    private void showDialog(){
        // Created lazily on first show, using the current activity.
        if(progress == null)
            progress = new SimpleProgressDialog(getActivity());
        progress.show();
    }

    public void hideDialog(){
        // Does nothing if the dialog was never shown.
        if(progress != null)
            progress.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here, not in hideDialog, keeps one dialog instance for the fragment's
        // lifetime.
        if(progress != null)
            progress.dismiss();
    }

    private void loadCarModels(String year){
        // The model list shows only vehicles whose year string equals the selected spinner text.
        SpinnerAdapterKeyValue dataAdapter = new SpinnerAdapterKeyValue(getActivity(), buildDealerCars(year));
        spinnerModel.setAdapter(dataAdapter);
    }

    /**
     * The TreeSet removes duplicates, and sorting then reversing gives descending order. For
     * example, years 2019, 2021, 2019 become the set {2019, 2021}, then [2021, 2019], then the
     * strings "2021", "2019". A null or empty list returns an empty list and leaves yearList
     * unchanged.
     */
    private List<String> buildYearList(List<Vehicle> vehicleList){
        List<String> spinnerList = new ArrayList<>();
        if(vehicleList != null && !vehicleList.isEmpty()) {
            Set<Long> year = new TreeSet<>();
            for (Vehicle vehicle : vehicleList) {
                year.add(vehicle.getYear());
            }
            List<Long> list = new ArrayList<>(year);
            Collections.sort(list);
            Collections.reverse(list);

            for(Long y : list)
                spinnerList.add(String.valueOf(y));

            this.yearList = list;
        }
        return spinnerList;
    }

    private List<Map<Long, String>> buildDealerCars(String year){
        modelSpinnerMapList = new ArrayList<>();

        if(vehicleList != null && !vehicleList.isEmpty()) {
            for (Vehicle vehicle : vehicleList) {
                // The vehicle year is compared through String.valueOf so it matches the text
                // buildYearList produced; a null year matches nothing.
                if (year != null && year.equals(String.valueOf(vehicle.getYear()))) {
                    Map<Long, String> modelSpinnerMap = new HashMap<>();
                    // The display name is the model, plus a space and the type when the type is
                    // non-null. For example, model "M1" with type "Sport" gives "M1 Sport", and
                    // with a null type just "M1".
                    String carName = vehicle.getModel() + (vehicle.getType() == null ? "" : " " + vehicle.getType());
                    modelSpinnerMap.put(vehicle.getId(), carName);
                    modelSpinnerMapList.add(modelSpinnerMap);
                }
            }
        }
        return modelSpinnerMapList;
    }

}
