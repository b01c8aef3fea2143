/*
 * Shows one vehicle's images together with its accessories grouped by category, and lets the user
 * pick which vehicle to show. A VehiclePresenter drives the view: onStart registers the fragment
 * on the EventBus and calls presenter.load, and the presenter answers through populateVehicle,
 * loadVehicle, loadDealerCars and populateProducts. The dealer and presentation flags in
 * PreferenceHelper decide which header controls appear: one vehicle spinner, a year and model
 * pair, or a change link. On phones the accessories sit in an ExpandableListView whose height is
 * set from measured rows so it fits inside a scrolling parent; on tablets each category becomes a
 * CategoryButton. Opening an accessory row builds a ProductButton, and the required products and
 * cart state it shows are kept in maps that are refreshed after each save.
 */
package com.prirario.accessories.view.vehicle;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.prirario.accessories.R;
import com.prirario.accessories.util.BundleKeys;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.accessory.AccessoryListItem;
import com.prirario.accessories.view.accessory.RequireProductFragment;
import com.prirario.accessories.view.adapter.AccessoriesExpandableAdapter;
import com.prirario.accessories.view.adapter.SpinnerAdapter;
import com.prirario.accessories.view.adapter.SpinnerAdapterKeyValue;
import com.prirario.accessories.view.vehicleSelection.CategoryButton;
import com.prirario.accessories.view.vehicleSelection.ProductButton;
import com.prirario.events.ActivityEvent;
import com.prirario.events.OnAccessoryItemClick;
import com.prirario.events.OnCartUpdate;
import com.prirario.events.OnCategoryClickEvent;
import com.prirario.events.OnDealerChangeMode;
import com.prirario.events.OnLoadCartCountEvent;
import com.prirario.events.OnPresentationChangeVehicle;
import com.prirario.events.OnSelectCategoryProductItemEvent;
import com.prirario.events.OnSelectViewChartInProductEvent;
import com.prirario.events.OnSelectedVehicleChange;
import com.prirario.events.OnShowVehicle;
import com.prirario.events.OnUpdateProductInfo;
import com.prirario.events.OnViewChart;
import com.prirario.events.OnViewSettingsPage;
import com.prirario.events.OnWatchVideoClick;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;
import com.prirario.util.android.CustomScrollableView;
import com.prirario.util.android.DialogUtil;
import com.prirario.util.android.InputUtil;
import com.prirario.util.android.LogUtil;
import com.prirario.widget.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehicleActivityFragment extends RequireProductFragment implements VehicleContract.View {

    private ExpandableListView expandableListViewCategories;
    private View.OnLayoutChangeListener layoutChangeListener;
    private AccessoriesExpandableAdapter adapter;

    private Spinner spinner;
    private Spinner spinnerYear, spinnerModel;
    private ImageView imgChange;
    private TextView tvChange, tvHeaderTitle;

    private Button btnAll;
    private Button btnVideo;
    private Button btnChart;
    private LinearLayout layoutCategories;
    private NestedScrollView parentScroll;

    /**
     * True while all groups count as expanded. toggleViewAll reads it to choose between collapsing
     * and expanding, then flips it.
     */
    private boolean isViewAll;

    private VehicleContract.Presenter presenter;
    private VehicleSlider slider;

    /**
     * Cart entries keyed by product id. On tablets this same map instance is handed to every
     * CategoryButton, so updateCartMap refills it in place and the buttons see the change.
     */
    private Map<Long, String> cartMap;
    /**
     * Required products for each parent product id. Each load merges into it with putAll and each
     * successful save overwrites the entry, so onChildItemClick can read it when building a
     * ProductButton.
     */
    private Map<Long, List<Product>> reqProductMap;
    /**
     * Prices of the required products, keyed first by parent product id and then by required
     * product id.
     */
    private Map<Long, Map<Long, Double[]>> reqProductPriceMap;

    private List<CategoryButton> categoryButtonList;
    private PreferenceHelper preferenceHelper;

    /**
     * Distinct vehicle years, newest first, in the same order as the rows of spinnerYear. Only
     * buildYearList sets it, and only when the vehicle list is non-empty.
     */
    private List<Long> yearList;

    private List<Vehicle> vehicleList;
    /**
     * One single-entry map of id to label for each row of spinnerModel. buildDealerCars rebuilds
     * it and getIndexOfVehicleModel searches it.
     */
    private List<Map<Long, String>> modelSpinnerMapList;
    /**
     * Model label taken from the activity's start bundle. loadDealerCars selects the matching row
     * once and then clears it.
     */
    private String selectedModel;
    private Long selectedVehicleYear;
    /**
     * Set by onShowItemDetails. While it is true, the next populateProducts opens selectedProduct
     * instead of laying out the collapsed list, and loadVehicle skips its collapse.
     */
    private boolean isShowItemDetails;

    private Product selectedProduct;

    private SimpleProgressDialog progress;

    // Id of the spinner entry that opens the "add vehicle" flow instead of selecting a vehicle
    private final long ADD_VEHICLE_ID = -999L;

    /**
     * The one list row whose details are open, or null. It holds the ProductButton that is shown
     * under that row.
     */
    private AccessoryListItem currentSelectedItem;
    private ProductButton currentProductButton;

    /**
     * Set by OnAccessoryItemClick events and by changeSelectedAccessory. Cart updates toggle its
     * cart action, and its details are hidden when another accessory is selected.
     */
    private ProductButton selectedAccessory;

    /**
     * Values from the last populateProducts. They are reused whenever a clicked row needs a new
     * ProductButton.
     */
    private Map<Long, String> productCartMap;
    private Chart productChart;
    private Vehicle productVehicle;
    private Map<Long, Double[]> productPriceMap;
    private Dealer productDealer;

    /**
     * Attached to every tablet CategoryButton. A click checks again whether all categories share
     * the same open state; a tablet click is forwarded as an OnCategoryClickEvent.
     */
    CategoryButton.CategoryButtonAction categoryEvent = new CategoryButton.CategoryButtonAction() {
        @Override
        public void onClick() {
            checkCategories();
        }

        @Override
        public void onClickOnTablet(String categoryName, Product product) {
            EventBus.getDefault().post(new OnCategoryClickEvent(categoryName, product));
        }
    };

    /**
     * Set by the post at the end of onChildItemClick while a row is open. The layout listener
     * resizes only while it is true and then clears it, so later layout passes skip the work.
     */
    private boolean isExecuted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The helper and the presenter are created before any listener below can call them;
        // onStart also relies on both.
        preferenceHelper = PreferenceHelper.getInstance();
        presenter = new VehiclePresenter(this);

        // The maps start empty so that populateProducts can merge into them and tablet buttons can
        // share cartMap.
        cartMap = new HashMap<>();
        categoryButtonList = new ArrayList<>();
        reqProductMap = new HashMap<>();
        reqProductPriceMap = new HashMap<>();

        spinner = (Spinner) view.findViewById(R.id.spinner);
        slider = (VehicleSlider) view.findViewById(R.id.slider);
        btnAll = (Button) view.findViewById(R.id.buttonViewAll);
        btnVideo = (Button) view.findViewById(R.id.buttonVideo);
        btnChart = (Button) view.findViewById(R.id.buttonApplicationChart);
        layoutCategories = (LinearLayout) view.findViewById(R.id.linearLayoutContainer);
        spinnerYear = (Spinner) view.findViewById(R.id.spinnerYear);
        spinnerModel = (Spinner) view.findViewById(R.id.spinnerModel);
        imgChange = view.findViewById(R.id.imageViewChange);
        tvChange = view.findViewById(R.id.textViewChange);

        // The header title is looked up only in dealer presentation mode. Elsewhere it stays null
        // and loadVehicle leaves it alone.
        if (preferenceHelper.getInDealerMode() && preferenceHelper.getPresentationMode()) {
            tvHeaderTitle = view.findViewById(R.id.tvHeaderTitle);
            tvHeaderTitle.setVisibility(View.VISIBLE);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected item is a Long id. The extra row that populateVehicle appends
                // carries ADD_VEHICLE_ID and opens the add-vehicle flow; any other id is posted as
                // the new vehicle and passed to the presenter.
                if(adapterView.getSelectedItem() != null) {
                    Object selectedObject = adapterView.getSelectedItem();

                    if(selectedObject.equals(ADD_VEHICLE_ID)) {
                        checkAddVehicle();
                    }else{
                        Long id = (Long) selectedObject;
                        EventBus.getDefault().post(new OnSelectedVehicleChange(id));
                        presenter.onVehicleValueChange(id);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tablets the view-all button posts an OnCategoryClickEvent with null category
                // and product, because the phone list is never looked up there.
                if (v.getId() == btnAll.getId()) {
                    if (ResourceUtil.isTablet()) {
                        EventBus.getDefault().post(new OnCategoryClickEvent(null, null));
                    } else {
                        toggleViewAll();
                    }
                } else if (btnVideo != null && v.getId() == btnVideo.getId()) {
                    goToVideo();
                } else if (imgChange != null && v.getId() == imgChange.getId()) {
                    changeVehicle();
                } else if (tvChange != null && v.getId() == tvChange.getId()) {
                    changeVehicle();
                } else if (btnChart != null && v.getId() == btnChart.getId()) {
                    goToChart();
                }
            }
        };
        btnAll.setOnClickListener(listener);
        btnVideo.setOnClickListener(listener);
        btnChart.setOnClickListener(listener);

        // The change image and text get the listener only on tablets, so on phones tapping them
        // does nothing here.
        if (ResourceUtil.isTablet()) {
            imgChange.setOnClickListener(listener);
            tvChange.setOnClickListener(listener);
        }

        AdapterView.OnItemSelectedListener dealerSpinner = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // One listener serves both dealer spinners and tells them apart by view id. A year
                // change goes to the presenter as text. A model change is ignored in dealer
                // presentation mode, where populateVehicle picks the vehicle instead.
                if(adapterView.getId() == spinnerYear.getId()){
                    presenter.dealerYearChange(adapterView.getSelectedItem().toString());
                }else if(adapterView.getId() == spinnerModel.getId()){
                    if(!preferenceHelper.getInDealerMode() || !preferenceHelper.getPresentationMode()){
                        Long id = (Long) spinnerModel.getSelectedItem();
                        presenter.onVehicleValueChange(id);

                        EventBus.getDefault().post(new OnSelectedVehicleChange(id));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        spinnerYear.setOnItemSelectedListener(dealerSpinner);
        spinnerModel.setOnItemSelectedListener(dealerSpinner);

        showHeaderOptions();

        // The expandable list is looked up only on phones. On tablets it stays null, so viewAll
        // and hideAll return at once.
        if (!ResourceUtil.isTablet()) {
            expandableListViewCategories = (ExpandableListView) view.findViewById(R.id.expandableListViewCategories);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides every header control, then shows exactly one set. Dealer plus presentation mode shows
     * the change image and text; dealer mode alone shows the year and model spinners; otherwise
     * the single vehicle spinner shows. Example: dealer on and presentation off shows spinnerModel
     * and spinnerYear.
     */
    private void showHeaderOptions() {
        spinner.setVisibility(View.INVISIBLE);
        spinnerModel.setVisibility(View.INVISIBLE);
        spinnerYear.setVisibility(View.INVISIBLE);

        if(imgChange != null) imgChange.setVisibility(View.INVISIBLE);
        if(tvChange != null)tvChange.setVisibility(View.INVISIBLE);

        if(preferenceHelper.getInDealerMode() && preferenceHelper.getPresentationMode()){
            imgChange.setVisibility(View.VISIBLE);
            tvChange.setVisibility(View.VISIBLE);
        }else if(preferenceHelper.getInDealerMode() && !preferenceHelper.getPresentationMode()){
            spinnerModel.setVisibility(View.VISIBLE);
            spinnerYear.setVisibility(View.VISIBLE);
        }else{
            spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This registration pairs with the unregister in onStop. The app's version code goes with
        // the load, and showNeedUpdate is the view call that receives the current and required
        // versions.
        EventBus.getDefault().register(this);

        presenter.load(preferenceHelper.getInDealerMode(), getVersion());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A chart request from a product view opens the current vehicle's application chart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewChart(OnSelectViewChartInProductEvent event) {
        if(event != null){
            goToChart();
        }
    }

    /**
     * Refreshes every ProductButton inside every tablet CategoryButton. On phones
     * categoryButtonList stays empty, so nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateProductInfo(OnUpdateProductInfo event){
        if(event != null){
            if(categoryButtonList != null && !categoryButtonList.isEmpty()){
                for(CategoryButton buttonHolder : categoryButtonList){
                    if(buttonHolder.getProductButtonList() != null && !buttonHolder.getProductButtonList().isEmpty()){
                        for(ProductButton button : buttonHolder.getProductButtonList()){
                            button.refresh();
                        }
                    }
                }
            }
        }
    }

    /**
     * The start bundle supplies the vehicle id, which goes to the presenter, and the model label,
     * which is kept so loadDealerCars can preselect it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityStartEvent(ActivityEvent.OnStartEvent event) {
        if (event != null) {
            Bundle bundle = event.getBundle();

            LogUtil.debug("Vehicle id from Vehicle Activity: " + bundle.getLong(BundleKeys.VEHICLE_ID));
            LogUtil.debug("Vehicle model from Vehicle Activity: " + bundle.getString(BundleKeys.VEHICLE_MODEL));

            selectedModel = bundle.getString(BundleKeys.VEHICLE_MODEL);
            presenter.receivedVehicleId(bundle.getLong(BundleKeys.VEHICLE_ID));
        }
    }

    /**
     * Without a threadMode this runs on the posting thread. It only remembers the accessory, for
     * later cart toggles.
     */
    @Subscribe
    public void OnAccessoryItemSelect(OnAccessoryItemClick event){
        if(event != null){
            if(event.getSelectedAccessory() != null){
                selectedAccessory = event.getSelectedAccessory();
            }
        }
    }

    /**
     * The presenter refreshes the cart, and the remembered accessory's cart button flips its
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCartUpdate(OnCartUpdate event){
        if(event != null){
            presenter.cartUpdate();

            if(selectedAccessory != null)
                selectedAccessory.toggleCartAction();
        }
    }

    /**
     * Applies the header visibility rules again after a request to show the vehicle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnVehicleShow(OnShowVehicle event){
        if(event != null){
            showHeaderOptions();
        }
    }

    /**
     * Outside presentation mode, a dealer mode change reloads whatever model spinnerModel
     * currently shows and announces it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnDealerModeChange(OnDealerChangeMode event){
        if(event != null){
            if(!preferenceHelper.getPresentationMode()){
                Long id = (Long) spinnerModel.getSelectedItem();
                presenter.onVehicleValueChange(id);

                EventBus.getDefault().post(new OnSelectedVehicleChange(id));
            }
        }
    }

    /**
     * In dealer mode this fills the year spinner, selects the year of the vehicle at
     * selectedPosition, and in presentation mode loads that vehicle directly. Otherwise it appends
     * an add-vehicle row and fills the single spinner. A negative selectedPosition leaves the
     * spinner's default selection in place.
     */
    @Override
    public void populateVehicle(List<Vehicle> vehicleList, int selectedPosition) {

        this.vehicleList = vehicleList;

        if (preferenceHelper.getInDealerMode()) {
            SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), buildYearList(vehicleList));
            spinnerYear.setAdapter(adapter);

            if (selectedPosition >= 0) {
                Vehicle vehicle = this.vehicleList.get(selectedPosition);
                selectedVehicleYear = vehicle.getYear();

                // The index comes from yearList, which buildYearList has just built in row order.
                // Example: years 2019, 2021 and 2021 give the rows "2021" and "2019", so a 2019
                // vehicle selects row 1.
                if(yearList.indexOf(selectedVehicleYear) >= 0)
                    spinnerYear.setSelection(yearList.indexOf(selectedVehicleYear));

                if(preferenceHelper.getPresentationMode()){
                    Vehicle selectedVehicle = vehicleList.get(selectedPosition);
                    presenter.onVehicleValueChange(selectedVehicle.getId());
                    EventBus.getDefault().post(new OnSelectedVehicleChange(selectedVehicle.getId()));
                }
            }
        } else {
            // A null list is replaced by a new one, so the spinner still offers the add-vehicle
            // row on its own. Because the row is appended last, the positions of real vehicles do
            // not change.
            if(vehicleList == null) vehicleList = new ArrayList<>();

            Vehicle vehicle = new Vehicle();
            vehicle.setId(ADD_VEHICLE_ID);
            vehicle.setModel("Add another vehicle");
            vehicleList.add(vehicle);

            SpinnerAdapterKeyValue adapter = new SpinnerAdapterKeyValue(getContext(), buildCarList(vehicleList));
            spinner.setAdapter(adapter);

            // Example: three vehicles and selectedPosition 1 give four rows, with the second row
            // selected.
            if (selectedPosition >= 0)
                spinner.setSelection(selectedPosition);
        }
    }

    @Override
    public void loadVehicle(Vehicle vehicle, String[] customImageList, String[] stockImageList) {
        // The type is joined straight onto the model with no space. Example: year 2020, model
        // "Alpha" and type "X" give "2020 AlphaX".
        if(tvHeaderTitle != null) {
            tvHeaderTitle.setText(
                    String.valueOf(vehicle.getYear())
                            .concat(" ")
                            .concat(vehicle.getModel().concat(vehicle.getType() == null ? "" : vehicle.getType())
                            )
            );
        }

        // The slider gets the vehicle and both image sets before it refreshes. goToVideo and
        // goToChart later read the vehicle back from it.
        slider.setVehicle(vehicle);
        slider.setImagesCustom(customImageList);
        slider.setImagesStock(stockImageList);
        slider.refresh();

        if(vehicle != null && vehicle.getVideo() != null && !vehicle.getVideo().isEmpty())
            btnVideo.setVisibility(View.VISIBLE);

        // Setting true and then toggling collapses every group and labels the button "SHOW ALL
        // ACCESSORIES", which leaves isViewAll false. This is skipped while item details are
        // pending so the chosen item stays open.
        isViewAll = true;

        if(!isShowItemDetails)
            toggleViewAll();
    }

    @Override
    public void showQueryVehiclesError(String message) {
        DialogUtil.show(getContext(), "Accessories", message);
    }

    @Override
    public void loadDealerCars(String dealerYear) {
        String compareYear;
        // While item details are pending in dealer mode, the year of the selected vehicle is used
        // instead of the year from the spinner.
        compareYear = (isShowItemDetails && preferenceHelper.getInDealerMode()) ? selectedVehicleYear.toString() : dealerYear;

        SpinnerAdapterKeyValue adapter = new SpinnerAdapterKeyValue(getActivity(), buildDealerCars(compareYear));
        spinnerModel.setAdapter(adapter);

        // The stored model is cleared only after a match, so a later load whose rows contain it
        // can still select it.
        if(selectedModel != null && !selectedModel.trim().isEmpty()) {
            Integer position = getIndexOfVehicleModel(selectedModel);

            if (position != null) {
                spinnerModel.setSelection(position);
                selectedModel = null;
            }
        }
    }

    /**
     * Builds one single-entry map per vehicle for SpinnerAdapterKeyValue. The label is the year
     * (empty when null), a space, the model, then the type after another space when present.
     * Example: 2020, "Alpha" and null give "2020 Alpha".
     */
    private List<Map<Long, String>> buildCarList(List<Vehicle> vehicleList) {
        List<Map<Long, String>> result = new ArrayList<>();

        if (vehicleList != null && !vehicleList.isEmpty()) {
            for (Vehicle vehicle : vehicleList) {
                Map<Long, String> vehicleMap = new HashMap<>();

                String modelText = ((vehicle.getYear() == null) ? "" : String.valueOf(vehicle.getYear())) + " " + vehicle.getModel();
                if (vehicle.getType() != null)
                    modelText += " " + vehicle.getType();

                vehicleMap.put(vehicle.getId(), modelText);
                result.add(vehicleMap);
            }
        }

        return result;
    }

    /**
     * The TreeSet removes duplicate years and orders them ascending, and the reverse puts the
     * newest first. The same order is stored in yearList so populateVehicle can map a year to a
     * row.
     */
    private List<String> buildYearList(List<Vehicle> vehicleList) {
        List<String> result = new ArrayList<>();

        if (vehicleList != null && !vehicleList.isEmpty()) {
            Set<Long> setYearList = new TreeSet<Long>();
            for (Vehicle vehicle : vehicleList) {
                setYearList.add(vehicle.getYear());
            }

            List<Long> yearList = new ArrayList<>(setYearList);
            Collections.sort(yearList);
            Collections.reverse(yearList);

            for(Long year : yearList){
                result.add(String.valueOf(year));
            }

            this.yearList = yearList;
        }

        return result;
    }

    /**
     * Keeps only vehicles whose year, as text, equals compareYear, labelled "model type". A null
     * compareYear gives an empty list. The field is replaced on each call so
     * getIndexOfVehicleModel searches the rows now shown.
     */
    private List<Map<Long, String>> buildDealerCars(String compareYear) {
        modelSpinnerMapList = new ArrayList<>();

        if (vehicleList != null && !vehicleList.isEmpty()) {
            for (Vehicle vehicle : vehicleList) {
                if(compareYear != null && compareYear.equals(String.valueOf(vehicle.getYear()))){
                    Map<Long, String> vehicleMap = new HashMap<>();

                    String modelText = vehicle.getModel() + ((vehicle.getType() == null) ? "" : " " + vehicle.getType());
                    vehicleMap.put(vehicle.getId(), modelText);

                    modelSpinnerMapList.add(vehicleMap);
                }
            }
        }

        return modelSpinnerMapList;
    }

    /**
     * Returns the row of the first label that equals model, ignoring case and outer spaces, or
     * null when none matches. Example: rows "Alpha X" and "Beta" with model " beta " return 1.
     */
    private Integer getIndexOfVehicleModel(String model){
        Integer index = null;

        int counter = 0;
        for(Map<Long, String> vehicleMap : modelSpinnerMapList){
            for(Map.Entry<Long, String> entry : vehicleMap.entrySet()){
                if(entry.getValue().trim().equalsIgnoreCase(model.trim())){
                    index = counter;
                    break;
                }
            }

            if(index != null) break;
            counter += 1;
        }

        return index;
    }

    /**
     * The label names what the next press will do: after hiding it reads SHOW, after showing it
     * reads HIDE.
     */
    private void toggleViewAll() {
        if (isViewAll) {
            hideAll();
            btnAll.setText("SHOW ALL ACCESSORIES");
        } else {
            viewAll();
            btnAll.setText("HIDE ALL ACCESSORIES");
        }

        isViewAll = !isViewAll;
    }

    /**
     * Expands every group without animation, then sets the list height from measured rows so the
     * full content fits inside the scrolling parent.
     */
    private void viewAll() {
        if (expandableListViewCategories == null || expandableListViewCategories.getAdapter() == null)
            return;

        AccessoriesExpandableAdapter adapter = (AccessoriesExpandableAdapter) expandableListViewCategories.getExpandableListAdapter();
        int count = adapter.getGroupCount();

        for (int i = 0; i < count; i++) {
            expandableListViewCategories.expandGroup(i, false);
        }

        adapter.notifyDataSetChanged();
        setListViewHeightOnExpandChildItem(expandableListViewCategories);
    }

    /**
     * Collapses every group and shrinks the list height to the measured headers of the collapsed
     * groups.
     */
    private void hideAll() {
        if (expandableListViewCategories == null || expandableListViewCategories.getAdapter() == null)
            return;

        AccessoriesExpandableAdapter adapter = (AccessoriesExpandableAdapter) expandableListViewCategories.getExpandableListAdapter();
        int count = adapter.getGroupCount();

        for (int i = 0; i < count; i++) {
            expandableListViewCategories.collapseGroup(i);
        }

        adapter.notifyDataSetChanged();
        setListViewHeightOnExpandChildItem(expandableListViewCategories);
    }

    /**
     * Prefers video2 when it is non-blank and a valid URL, and marks that choice as a QR code.
     * Otherwise it uses the trimmed video field. A missing or blank result shows a dialog instead
     * of posting an event.
     */
    public void goToVideo() {
        String vehicleVideoURL = null;
        boolean isQRCode = false;

        if(slider != null && slider.getVehicle() != null) {
            if (slider.getVehicle().getVideo2() != null &&
                    !slider.getVehicle().getVideo2().trim().isEmpty() &&
                    InputUtil.isValidURL(slider.getVehicle().getVideo2().trim())) {
                vehicleVideoURL = slider.getVehicle().getVideo2().trim();
                isQRCode = true;
            } else if (slider.getVehicle().getVideo() != null) {
                vehicleVideoURL = slider.getVehicle().getVideo().trim();
            }
        }

        if (vehicleVideoURL != null && !vehicleVideoURL.isEmpty())
            EventBus.getDefault().post(new OnWatchVideoClick(vehicleVideoURL, isQRCode));
        else {
            DialogUtil.show(getContext(), "Accessories", "No video available");
        }
    }

    /**
     * Posts the vehicle's application chart URL, or shows a dialog when the slider has no vehicle
     * or the URL is empty.
     */
    public void goToChart() {
        String vehicleApplicationChartURL = null;

        if(slider != null && slider.getVehicle() != null) {
            vehicleApplicationChartURL = slider.getVehicle().getApplicationChart();
        }

        if (vehicleApplicationChartURL != null && !vehicleApplicationChartURL.isEmpty()) {
            EventBus.getDefault().post(new OnViewChart(vehicleApplicationChartURL));
        } else {
            DialogUtil.show(getContext(), "Accessories", "No chart available");
        }
    }

    /**
     * Stores the product context for later ProductButtons, merges the required-product maps, and
     * refreshes the cart. It then rebuilds either the phone list with its listeners or the tablet
     * category buttons.
     */
    @Override
    public void populateProducts(List<String> categories, Map<String, List<Product>> mapProducts, Map<Long, Double[]> productPriceMap, Chart chart, Vehicle vehicle, Map<Long, String> cartMap, Dealer dealer, Map<Long, List<Product>> requireProducts, Map<Long, Map<Long, Double[]>> requireProductsPrices) {
        this.productPriceMap = productPriceMap;
        this.productCartMap = cartMap;
        this.productChart = chart;
        this.productVehicle = vehicle;
        this.productDealer = dealer;

        if(reqProductMap == null) {
            reqProductMap = requireProducts;
        }
        else {
            reqProductMap.putAll(requireProducts);
        }

        if(reqProductPriceMap == null) {
            reqProductPriceMap = requireProductsPrices;
        }
        else {
            reqProductPriceMap.putAll(requireProductsPrices);
        }

        // This refills this.cartMap in place, and that same instance is what the tablet buttons
        // receive below.
        updateCartMap(cartMap);

        if (!ResourceUtil.isTablet()) {
            // buildListItem orders the categories by name and the products inside each category by
            // name.
            adapter = new AccessoriesExpandableAdapter(getContext(), categories, buildListItem(mapProducts));
            expandableListViewCategories.setAdapter(adapter);

            expandableListViewCategories.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                    // The height is computed for the state after the toggle. Returning false lets
                    // the list perform the expand or collapse itself.
                    setListViewHeight(parent, groupPosition);
                    return false;
                }
            });

            expandableListViewCategories.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                    // Returning true marks the click as handled, so the list takes no default
                    // action for it.
                    onChildItemClick(parent, (AccessoryListItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
                    return true;
                }
            });

            // Resizing runs only when isExecuted is set by the post at the end of
            // onChildItemClick. When an item is open, the work is posted to its ProductButton so
            // the button has its new size before the list is measured. The selected accessory's
            // highlight and scroll are then applied again.
            // The listener of the previous load is replaced, so the work runs once per layout.
            expandableListViewCategories.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if(isExecuted){
                        if(currentSelectedItem != null){
                            currentSelectedItem.getProductButton().post(new Runnable() {
                                @Override
                                public void run() {
                                    isExecuted = false;
                                    setListViewHeightOnExpandChildItem(expandableListViewCategories);

                                    ((AccessoriesExpandableAdapter) expandableListViewCategories.getExpandableListAdapter()).notifyDataSetChanged();
                                    if(selectedAccessory != null)
                                        changeSelectedAccessory(selectedAccessory);
                                }
                            });
                        }else {
                            setListViewHeightOnExpandChildItem(expandableListViewCategories);
                            isExecuted = false;
                        }
                    }
                }
            };
            expandableListViewCategories.addOnLayoutChangeListener(layoutChangeListener);

            // Pending item details open the chosen product and clear the flag. Otherwise only the
            // group headers are measured, which fits a fully collapsed list.
            if (isShowItemDetails) {
                showItemDetails();
                isShowItemDetails = false;
            } else {
                adapter.notifyDataSetChanged();
                setExpandableListViewHeight(expandableListViewCategories);
            }
        } else {
            // The old buttons are removed first so each load shows only the current categories.
            // Every new button gets the shared cartMap and categoryEvent.
            layoutCategories.removeAllViews();
            categoryButtonList.clear();

            if (!categories.isEmpty()) {
                for (String category : categories) {
                    CategoryButton categoryButton = new CategoryButton(getContext(), category, mapProducts.get(category), productPriceMap, chart, vehicle, this.cartMap, productDealer);
                    categoryButton.setEvent(categoryEvent);
                    layoutCategories.addView(categoryButton);
                    categoryButtonList.add(categoryButton);
                }
            }
        }
    }

    /**
     * Finds the product's group and child, converts them to a flat list position and a visible
     * child index, and performs a click on that row. The click then takes the same path as a tap,
     * through the child click listener into onChildItemClick.
     */
    @Subscribe
    public void onSelectCategoryProductItem(OnSelectCategoryProductItemEvent event) {
        if(event != null && event.getProduct() != null){
            Product product = event.getProduct();

            AccessoriesExpandableAdapter adapter = (AccessoriesExpandableAdapter) expandableListViewCategories.getExpandableListAdapter();
            Integer[] index = adapter.getGroupAndItemByProduct(product);

            long packedPosition = ExpandableListView.getPackedPositionForChild(index[0], index[1]);
            int flatPosition = expandableListViewCategories.getFlatListPosition(packedPosition);
            int relativePosition = flatPosition - expandableListViewCategories.getFirstVisiblePosition();

            long idPosition = expandableListViewCategories.getExpandableListAdapter().getChildId(index[0], index[1]);

            View v = expandableListViewCategories.getChildAt(relativePosition);
            expandableListViewCategories.performItemClick(v, flatPosition, idPosition);
        }
    }

    /**
     * Keeps at most one row open. Clicking the open row closes it; clicking another row closes the
     * previous one and builds a new ProductButton for the clicked row.
     */
    private void onChildItemClick(ExpandableListView parent, AccessoryListItem item) {
        if(item.isOpen()){
            item.setOpen(false);
            item.setProductButton(null);

            if(currentSelectedItem != null){
                if(!item.equals(currentSelectedItem)){
                    currentSelectedItem.setOpen(false);
                }
            }

            currentSelectedItem = null;
        }else{
            // The item was closed on this branch, so open is always true here.
            boolean open = !item.isOpen();
            item.setOpen(open);

            if(currentSelectedItem != null){
                if(item.equals(currentSelectedItem)){
                    currentSelectedItem.setOpen(open);
                }else{
                    currentSelectedItem.setOpen(false);
                    currentSelectedItem.setProductButton(null);
                }
            }

            // Reads the required products and their prices saved for this product, from the maps
            // that populateProducts and showSaveRequiredSuccess fill.
            List<Product> requireProducts = reqProductMap.get(item.getProduct().getProductId());
            Map<Long, Double[]> requireProductsPrices = reqProductPriceMap.get(item.getProduct().getProductId());

            currentProductButton = new ProductButton(
                    requireContext(), item.getProduct(), productPriceMap, productChart, productVehicle, productCartMap, productDealer, requireProducts, requireProductsPrices
            );

            currentProductButton.setActionListener(new ProductButton.ActionListener() {
                @Override
                public void onClickRequire(Product product) {
                    // layoutRequired is fetched from the activity when the require action is
                    // tapped. The presenter is asked only when the product has a non-empty
                    // required CSV.
                    layoutRequired = requireActivity().findViewById(R.id.layoutRequired);

                    if(product.getRequiredCsv() != null && !product.getRequiredCsv().isEmpty()) {
                        presenter.getRequiredProducts(productDealer, productVehicle.getId(), product);
                    }
                }
            });

            item.setProductButton(currentProductButton);
            currentSelectedItem = item;
        }

        ((AccessoriesExpandableAdapter)parent.getExpandableListAdapter()).notifyDataSetChanged();
        // The flag is cleared before the post so that a layout pass in between does no resizing.
        isExecuted = false;
        // Resize now when nothing is open; otherwise wait for the next layout pass of the opened item
        expandableListViewCategories.post(new Runnable() {
            @Override
            public void run() {
                if(currentSelectedItem == null) {
                    setListViewHeightOnExpandChildItem(expandableListViewCategories);
                    isExecuted = false;
                }else {
                    isExecuted = true;
                }
            }
        });

    }

    /**
     * Sums the header heights of all groups, as if every group were collapsed, then scrolls the
     * parent back to the top. Any exception is caught and printed, which leaves the previous
     * height in place.
     */
    private void setExpandableListViewHeight(ExpandableListView listView) {
        try {
            ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
            int totalHeight = 0;

            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                totalHeight += measureGroupHeight(listView, i);
            }

            setExpandableListViewHeight(listView, totalHeight);

            refreshParentScrollView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures only the group header, at unbounded size; the group is not expanded.
     */
    private Integer measureGroupHeight(ExpandableListView listView, Integer groupIndex){
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();

        View groupItem = listAdapter.getGroupView(groupIndex, false, null, listView);
        groupItem.measure(0, 0);

        return groupItem.getMeasuredHeight();
    }

    private void setExpandableListViewHeight(ExpandableListView listView, int totalHeight) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of groups. Example: three 48 px headers with 2 px
        // dividers give 144 + 4 = 148. A total under 10, as with no groups, is replaced by a fixed
        // 200.
        int height = totalHeight + (listView.getDividerHeight() * (listView.getExpandableListAdapter().getGroupCount() - 1));
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * The scroll is posted so it runs after the pending layout and uses the new list height.
     */
    private void refreshParentScrollView() {
        CustomScrollableView scrollableView = requireActivity().findViewById(R.id.customScrollView);
        NestedScrollView scrollView = scrollableView.getScrollView();

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Turns off the outer scroll view while the required-products popup from
     * showProductRequiredData is shown.
     */
    private void disableParentScrollView() {
        CustomScrollableView scrollableView = requireActivity().findViewById(R.id.customScrollView);
        NestedScrollView scrollView = scrollableView.getScrollView();

        scrollView.setEnabled(false);
    }

    /**
     * Measures each row at the list's exact width with unbounded height, counting every header
     * plus the children of expanded groups. Example: two 50 px headers, the first expanded with
     * three 80 px children, and a 1 px divider give 50 + 240 + 50 + 1 = 341.
     */
    private void setListViewHeightOnExpandChildItem(ExpandableListView listView) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        listView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            if (listView.isGroupExpanded(i)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, (j == listAdapter.getChildrenCount(i)-1),null, listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // Measures the list as it will look after the clicked group toggles
    private void setListViewHeight(ExpandableListView listView, int group) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);

        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // Children count when a group is expanded and is not the clicked one, or when it is
            // the clicked group and still collapsed. Example: clicking an expanded group 1 leaves
            // its children out, because the click is about to collapse it.
            if (((listView.isGroupExpanded(i)) && (i != group)) || ((!listView.isGroupExpanded(i)) && (i == group))) {

                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, (j == listAdapter.getChildrenCount(i)-1),null, listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * The TreeMap copy orders the categories by natural string order. Each product list is sorted
     * in place by name ignoring case, so the lists inside mapProducts are reordered too. Empty or
     * null lists are skipped, so no group appears without children.
     */
    private TreeMap<String, List<AccessoryListItem>> buildListItem(Map<String, List<Product>> mapProducts) {
        TreeMap<String, List<AccessoryListItem>> result = new TreeMap<String, List<AccessoryListItem>>();

        TreeMap<String, List<Product>> sorted = new TreeMap<String, List<Product>>(mapProducts);

        if(!mapProducts.isEmpty()) {
            for(String category : sorted.keySet()) {
                List<Product> products = sorted.get(category);

                if(products != null && !products.isEmpty()) {
                    List<AccessoryListItem> itemList = new ArrayList<>();
                    Collections.sort(products, new Comparator<Product>() {
                        @Override
                        public int compare(Product item1, Product item2) {
                            return item1.getName().compareToIgnoreCase(item2.getName());
                        }
                    });

                    for(Product product : products) {
                        itemList.add(new AccessoryListItem(product));
                    }

                    result.put(category, itemList);
                }
            }
        }

        return result;
    }

    /**
     * Hides the previous accessory's details, remembers the new one, and scrolls to it after its
     * next layout.
     */
    private void changeSelectedAccessory(ProductButton lastSender){
        if(selectedAccessory != null)
            selectedAccessory.hideDetails();

        selectedAccessory = lastSender;

        lastSender.post(new Runnable() {
            @Override
            public void run() {
                scrollToAccessoryItem(lastSender);
            }
        });
    }

    /**
     * Walks up from the parent and returns the nearest ConstraintLayout ancestor, never the view
     * itself, or null when there is none.
     */
    private ConstraintLayout findViewCategoryContainer(View child) {
        while (child.getParent() != null)
        {
            child = (View) child.getParent();
            if (child instanceof ConstraintLayout)
                return (ConstraintLayout) child;
        }
        return null;
    }

    private NestedScrollView findParentScrollView(View view) {
        while (view.getParent() != null)
        {
            view = (View) view.getParent();
            if (view instanceof NestedScrollView)
                return (NestedScrollView) view;
        }
        return null;
    }

    /**
     * The scroll view is found once and cached. requestChildFocus on it brings the accessory's
     * container into view.
     */
    private void scrollToAccessoryItem(ProductButton lastSender){
        ConstraintLayout constraintLayout = findViewCategoryContainer(lastSender);

        if(parentScroll == null)
            parentScroll = findParentScrollView(lastSender);

        if(parentScroll != null && constraintLayout != null){
            parentScroll.post(new Runnable() {
                @Override
                public void run() {
                    parentScroll.requestChildFocus(constraintLayout, constraintLayout);
                }
            });
        }
    }

    /**
     * Receives the required products chosen for a parent product and passes them to the presenter
     * to save; showSaveRequiredSuccess receives the result.
     */
    @Override
    protected void updateRequiredProducts(Product parentProduct, Set<Product> products) {
        presenter.savedRequiredProducts(parentProduct, products);
    }

    /**
     * The existing map is kept and refilled rather than replaced, because tablet category buttons
     * hold a reference to it.
     */
    @Override
    public void updateCartMap(Map<Long, String> cartMap) {
        if(this.cartMap == null)
            this.cartMap = new HashMap<>();
        else {
            this.cartMap.clear();
            this.cartMap.putAll(cartMap);
        }
    }

    /**
     * mixedVisibility is true when at least two category buttons differ. Only when every button
     * shows the same state does the label follow it. Example: all open gives isViewAll = false,
     * then toggleViewAll flips it to true and sets "HIDE ALL ACCESSORIES".
     */
    private void checkCategories() {
        if (categoryButtonList != null && categoryButtonList.size() > 0) {

            boolean mixedVisibility = false;
            boolean visibilityOpen = categoryButtonList.get(0).isItemVisible();

            for (CategoryButton categoryButton : categoryButtonList) {
                if (visibilityOpen != categoryButton.isItemVisible()) {
                    mixedVisibility = true;
                }
            }

            if (!mixedVisibility) {
                isViewAll = !visibilityOpen;
                toggleViewAll();
            }
        }
    }

    /**
     * A count of 1 or less means only the add-vehicle row exists. In that case a dialog explains
     * this first and its button opens the settings page; otherwise the settings page opens at
     * once.
     */
    private void checkAddVehicle(){
        if(this.spinner.getAdapter().getCount() <= 1){
            DialogUtil.show(getContext(),"Accessories", "Your vehicle list is empty. Please add vehicle on the settings page", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventBus.getDefault().post(new OnViewSettingsPage("addVehicle"));
                }
            }, "Add vehicle", null);

        }else{
            EventBus.getDefault().post(new OnViewSettingsPage("addVehicle"));
        }
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup fails.
     */
    private int getVersion() {
        int v = 0;
        try {
            v = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Shows a dialog that cannot be cancelled. Update opens the store app for this package and
     * falls back to the store's web page when no activity handles the market URI. Exit sends the
     * user to the home screen.
     */
    @Override
    public void showNeedUpdate(int currentVersion, int requiredVersion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final String appPackageName = getContext().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        builder.setTitle("New version available")
                .setMessage("Please update to continue using the app");
        builder.setCancelable(false);

        builder.create().show();
    }

    /**
     * Passes both price maps: this.productPriceMap holds the main product prices and the parameter
     * holds the required products' prices. The outer scroll is disabled while the popup shows.
     */
    @Override
    public void showProductRequiredData(Product currentProduct, List<Product> currentRequired, Map<Long, Double[]> productPriceMap, Map<Long, String> cartMap) {
        disableParentScrollView();
        showRequiredPopup(productDealer, currentProduct, this.productPriceMap, currentRequired, productPriceMap, cartMap);
    }

    /**
     * Refreshes the cart count, hides the required-products layout, and pushes the new cart and
     * required list to the adapter and the open ProductButton. The maps are updated so that
     * reopening the row shows the saved requirements.
     */
    @Override
    public void showSaveRequiredSuccess(Map<Long, String> cartMap, List<Product> products, Map<Long, Double[]> priceMap) {
        EventBus.getDefault().post(new OnLoadCartCountEvent());

        layoutRequired.setVisibility(View.GONE);

        if(adapter != null) {
            this.cartMap = cartMap;
            adapter.setCartMap(cartMap);
        }

        if(currentProductButton != null){
            currentProductButton.setRequiredProductList(products, priceMap);
            currentProductButton.setCartMap(cartMap);

            reqProductMap.put(currentProductButton.getProduct().getProductId(), products);
            reqProductPriceMap.put(currentProductButton.getProduct().getProductId(), priceMap);
        }
    }

    @Override
    public void showWaitLoad(boolean isWaiting) {
        if(isWaiting){
            showWaitDialog();
        }else{
            hideWaitDialog();
        }
    }

    /**
     * The dialog is shown only while the fragment is added and visible. It is created once and
     * reused on later waits.
     */
    private void showWaitDialog(){
        if(isAdded() && isVisible()) {
            if (progress == null) {
                progress = new SimpleProgressDialog(requireContext());

            }

            progress.show();
        }
    }

    private void hideWaitDialog(){
        if(progress != null){
            progress.dismiss();
        }
    }

    /**
     * A dialog still on screen is cancelled; one that is not showing is dismissed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if(progress != null){
            if(progress.isShowing()) {
                progress.cancel();
            }else{
                progress.dismiss();
            }
        }
    }

    private void changeVehicle(){
        EventBus.getDefault().post(new OnPresentationChangeVehicle());
    }

    /**
     * Only marks the request. It takes effect on the next populateProducts, and loadVehicle skips
     * its collapse while the request is pending.
     */
    public void onShowItemDetails(Product product) {
        isShowItemDetails = true;
        this.selectedProduct = product;
    }

    /**
     * Expands the product's group, resizes the list, then clicks the product's row so it opens
     * through onChildItemClick. selectedProduct is cleared on phones and tablets alike.
     */
    private void showItemDetails() {
        if (!ResourceUtil.isTablet()) {
            AccessoriesExpandableAdapter adapter = (AccessoriesExpandableAdapter) expandableListViewCategories.getExpandableListAdapter();
            Integer[] index = adapter.getGroupAndItemByProduct(selectedProduct);

            expandableListViewCategories.expandGroup(index[0]);
            adapter.notifyDataSetChanged();
            setListViewHeightOnExpandChildItem(expandableListViewCategories);

            long packedPosition = ExpandableListView.getPackedPositionForChild(index[0], index[1]);
            int flatPosition = expandableListViewCategories.getFlatListPosition(packedPosition);
            int relativePosition = flatPosition - expandableListViewCategories.getFirstVisiblePosition();

            long idPosition = expandableListViewCategories.getExpandableListAdapter().getChildId(index[0], index[1]);

            View v = expandableListViewCategories.getChildAt(relativePosition);
            expandableListViewCategories.performItemClick(v, flatPosition, idPosition);
        }
        selectedProduct = null;
    }
}
