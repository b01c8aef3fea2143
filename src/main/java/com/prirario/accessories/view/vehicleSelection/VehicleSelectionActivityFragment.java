/*
 * Lets the user pick a vehicle year and then a model from two spinners, and then start that
 * vehicle's download; this fragment is the view half of a presenter pair. User choices go to
 * VehicleSelectionPresenter, which answers through the View methods here. loadYears receives the
 * year-to-cars data, and buildYears turns it into the year list and fills carMap; loadVehicles
 * later builds the model list from carMap, so loadYears must have run for a year before that
 * year's models can appear. The fragment listens on the default EventBus only between onStart and
 * onStop, and an OnPrepareVehicleDownload event makes the presenter load the given ids together
 * with the app's version code. Two progress indicators are kept: a modal dialog while spinner data
 * loads and an animated indicator while a car downloads.
 */
package com.prirario.accessories.view.vehicleSelection;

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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.prirario.accessories.App;
import com.prirario.accessories.R;
import com.prirario.accessories.util.BundleKeys;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.view.adapter.SpinnerAdapter;
import com.prirario.accessories.view.adapter.SpinnerAdapterKeyValue;
import com.prirario.accessories.view.dealer.DealerConsumerQuestionActivity;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.events.OnPrepareVehicleDownload;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.DialogUtil;
import com.prirario.util.android.FooterUtil;
import com.prirario.util.android.LogUtil;
import com.prirario.widget.RunningProgress;
import com.prirario.widget.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VehicleSelectionActivityFragment extends Fragment implements
        VehicleSelectionContract.View {
    private View view;
    private Spinner spinnerYear;
    private Spinner spinnerCar;
    private Button btnDownload;
    private VehicleSelectionContract.Presenter presenter;
    /**
     * Modal dialog for spinner-data loading, created on first use and reused afterwards.
     */
    private SimpleProgressDialog progress;
    private LinearLayout progressContainer;
    /**
     * Animated download indicator drawn inside progressContainer; onPause and showCarDownloadError
     * set it back to null, so the next showCarContentLoading builds a new one.
     */
    private RunningProgress runningProgress;
    private TextView tvWait;
    private TextView tvDealer;
    private TextView tvFooterText;
    /**
     * Raw data from loadYears: each element is expected to be a map with one year key, whose value
     * lists single-model maps of vehicle id to model name.
     */
    private List<Map<Long, List<Map<Long, String>>>> yearCarList;
    /**
     * Year to model list, filled by buildYears and read by buildCars; it is created empty in
     * onCreateView, so buildCars finds no models before any years are loaded.
     */
    private Map<Long, List<Map<Long, String>>> carMap;
    private PreferenceHelper preferenceHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The presenter is created before the layout is inflated and receives this fragment as its
        // view.
        presenter = new VehicleSelectionPresenter(this);

        view = inflater
                .inflate(R.layout.fragment_vehicle_selection, container, false);

        carMap = new HashMap<>();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initUI runs here, after onCreateView, because it looks up children of the inflated view.
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration pairs with unregister in onStop, so events posted while the fragment is
        // stopped are not received here.
        EventBus.getDefault().register(this);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrepareVehicleDownload(OnPrepareVehicleDownload event) {
        // Delivered on the main thread; the isAdded check skips the load when the fragment is no
        // longer attached, since getVersion needs a Context.
        if (isAdded()) {
            presenter.load(event.getVehicleIds(), getVersion());
        }
    }

    private void initUI() {
        preferenceHelper = PreferenceHelper.getInstance();
        btnDownload = view.findViewById(R.id.buttonDownload);
        spinnerYear = view.findViewById(R.id.spinnerYear);
        spinnerCar = view.findViewById(R.id.spinnerCar);
        progressContainer = view.findViewById(R.id.loaderContainer);
        tvWait = view.findViewById(R.id.textViewWait);
        tvDealer = view.findViewById(R.id.textViewDealer);
        tvFooterText = view.findViewById(R.id.textViewFooterText);

        btnDownload.setEnabled(false);
        progressContainer.setVisibility(View.INVISIBLE);
        tvWait.setVisibility(View.INVISIBLE);

        // One listener serves both spinners and tells them apart by view id.
        AdapterView.OnItemSelectedListener itemListener = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int position, long id) {
                if (parent.getId() == spinnerYear.getId()) {
                    // The year spinner holds strings, so the placeholder "Vehicle Year" is passed
                    // on as well; buildCars cannot parse it and yields only the model placeholder.
                    presenter.onYearChange(parent.getSelectedItem().toString());
                } else if (parent.getId() == spinnerCar.getId()) {
                    // The cast requires the model spinner's selected item to be a Long id;
                    // buildCars keys its placeholder entry with -1.
                    Long vehicleId = (Long) spinnerCar.getSelectedItem();
                    presenter.onVehicleChange(vehicleId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        spinnerYear.setOnItemSelectedListener(itemListener);
        spinnerCar.setOnItemSelectedListener(itemListener);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == btnDownload.getId()) {
                    onAddClick();
                }
                else if (v.getId() == tvDealer.getId()) {
                    presenter.onClickDealer();
                }
            }
        };

        btnDownload.setOnClickListener(clickListener);
        tvDealer.setOnClickListener(clickListener);

        btnDownload.setEnabled(false);

        FooterUtil.createClickableContent(getContext(), tvFooterText);
    }

    private void onAddClick() {
        // Same Long cast as in the spinner listener; the presenter decides what an id of -1 leads
        // to.
        Long vehicleId = (Long) spinnerCar.getSelectedItem();
        presenter.onClickAdd(vehicleId);
    }

    @Override
    public void showSpinnerContentLoading() {
        // Created lazily and shown only if not already visible, so repeated calls never stack
        // dialogs.
        if (progress == null) {
            progress = new SimpleProgressDialog(getContext());
        }

        if (!progress.isShowing()) {
            progress.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running animation and dismisses the dialog so neither outlives the fragment.
        if (runningProgress != null) {
            runningProgress.stop();
        }
        if (progress != null) {
            progress.dismiss();
        }
    }

    /*
     * update UI
     */

    @Override
    public void hideSpinnerContentLoading() {
        // Hiding rather than dismissing keeps the dialog for the next showSpinnerContentLoading;
        // onDestroy dismisses it.
        progress.hide();
    }

    @Override
    public void loadYears(List<Map<Long, List<Map<Long, String>>>> years) {
        LogUtil.debug("Start load years on spinner");
        this.yearCarList = years;
        // Building the year list also fills carMap as a side effect, which loadVehicles depends
        // on.
        SpinnerAdapter yearAdapter = new SpinnerAdapter(App.getContext(), buildYears());
        spinnerYear.setAdapter(yearAdapter);
    }

    @Override
    public void loadVehicles(String year) {
        LogUtil.debug("Start load vehicle model on spinner");
        // The list always starts with the "Vehicle Model" placeholder, followed by the cached
        // models for that year, if any.
        SpinnerAdapterKeyValue carAdapter = new SpinnerAdapterKeyValue(
                getActivity(), buildCars(year));
        spinnerCar.setAdapter(carAdapter);

    }

    @Override
    public void showCarContentLoading() {
        // show cool progress dialog
        if (runningProgress == null) {
            // The first call builds the indicator and tints it with the primary color; later calls
            // reuse it until onPause or a download error clears it.
            runningProgress = new RunningProgress(getActivity(),
                    progressContainer);
            runningProgress.setColor(ResourcesCompat.getColor(getResources(),
                    R.color.colorPrimary, null));
        }

        tvWait.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.VISIBLE);

        // Refresh and start are posted to the container so they run after the visibility change is
        // processed; the null check covers the indicator being cleared before the runnable runs.
        progressContainer.post(new Runnable() {
            @Override
            public void run() {
                if (runningProgress != null) {
                    runningProgress.refresh();
                    runningProgress.start();
                }
            }
        });
    }

    @Override
    public void hideCarContentLoading() {
        if (runningProgress != null) {
            runningProgress.stop();
        }

        // INVISIBLE rather than GONE keeps the layout space, so the rest of the screen does not
        // shift.
        tvWait.setVisibility(View.INVISIBLE);
        progressContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showYeaModelQueryError(String errorMessage) {
        // Any year/model query failure sends the user on to VehicleActivity.
        ActivityUtil.gotoActivity(getContext(), VehicleActivity.class, null);
    }

    /**
     * Flattens yearCarList into spinner labels and caches each year's models. Example: [{2019:
     * [{11: "A"}]}, {2020: []}] gives ["Vehicle Year", "2019"] and stores 2019 in carMap, while
     * 2020 is dropped for having no models.
     */
    private List<String> buildYears() {
        List<String> years = new ArrayList<String>();
        // Index 0 is the placeholder, so real years start at spinner position 1.
        years.add("Vehicle Year");

        if (yearCarList != null && !yearCarList.isEmpty()) {

            List<Map<Long, String>> cars = null;
            String year = null;
            for (Map<Long, List<Map<Long, String>>> yearCar : yearCarList) {

                // An empty map carries no year and is skipped.
                if (yearCar.isEmpty()) {
                    continue;
                }

                // Only the first key is read, so each map is expected to hold a single year.
                Long key = (Long) yearCar.keySet().toArray()[0];
                cars = yearCar.get(key);

                // don't include those without car definitions (well shouldn't
                // happen)
                if (cars == null || cars.isEmpty()) {
                    continue;
                }

                year = String.valueOf(key);
                years.add(year);
                // Entries are added or replaced by year but never removed, so years from an
                // earlier load stay in carMap.
                carMap.put(key, cars);
            }
        }

        return years;
    }

    /**
     * Example: "2019" yields the placeholder followed by carMap's 2019 models, while "Vehicle
     * Year" fails to parse and returns the placeholder alone.
     */
    private List<Map<Long, String>> buildCars(String year) {
        List<Map<Long, String>> carKeyValueList = new ArrayList<Map<Long, String>>();
        Map<Long, String> defaultCar = new HashMap<Long, String>();
        defaultCar.put(-1L, "Vehicle Model");
        carKeyValueList.add(defaultCar);

        Long key = null;
        try {
            key = Long.parseLong(year);
        } catch (Exception e) {
            // not a numeric year, only the default entry is shown
        }

        if (key != null) {
            List<Map<Long, String>> cars = carMap.get(key);
            if (cars != null && !cars.isEmpty()) {
                carKeyValueList.addAll(cars);
            }
        }

        return carKeyValueList;
    }

    @Override
    public void showCarDownloadError(String errorMessage) {
        // Clearing the indicator here makes the next showCarContentLoading create a fresh one.
        if (runningProgress != null) {
            runningProgress.stop();
            runningProgress = null;
        }

        DialogUtil.show(getContext(), "Accessories", errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming the dialog moves on to VehicleActivity with the extra flag set to
                // true.
                ActivityUtil.gotoActivity(getContext(), VehicleActivity.class, true);
            }
        }, "Ok", null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The indicator is stopped and released whenever the fragment pauses; a later
        // showCarContentLoading rebuilds it.
        if (runningProgress != null) {
            runningProgress.stop();
            runningProgress = null;
        }

    }

    @Override
    public void onSuccessDownload(long[] vehicleIds) {
        LogUtil.debug("Go to car view");
        Bundle data = new Bundle();
        // With no id, VehicleActivity gets -1, its "no vehicle selected".
        long vehicleId = -1L;
        // Only the first downloaded id is handed to VehicleActivity.
        if (vehicleIds != null && vehicleIds.length > 0) {
            vehicleId = vehicleIds[0];
        }
        data.putLong(BundleKeys.VEHICLE_ID, vehicleId);
        ActivityUtil.gotoActivity(getContext(), VehicleActivity.class, data,
                true);
    }

    @Override
    public void enableDownloadBtn(boolean enable) {
        btnDownload.setEnabled(enable);
    }

    @Override
    public void setDealerDownload() {
        // Hides the selection controls and the dealer link while keeping their layout space.
        spinnerYear.setVisibility(View.INVISIBLE);
        spinnerCar.setVisibility(View.INVISIBLE);
        btnDownload.setVisibility(View.INVISIBLE);
        tvDealer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setDealerMode(boolean dealerMode) {
        // Switching mode also clears the initial-user flag before the dealer setting is stored.
        preferenceHelper.setInitialUser(false);
        preferenceHelper.setInDealerMode(dealerMode);
    }

    @Override
    public void setInitialUser(boolean isInitialUser) {
        preferenceHelper.setInitialUser(isInitialUser);
    }

    /*
    * return application current version code
     */
    private int getVersion() {
        // The value stays 0 if the package lookup fails, and that 0 is what presenter.load
        // receives.
        int versionCode = 0;
        try {
            versionCode = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /*
     * @param actualVersion the current application versionCode
     * @param requerideVersion versionCode needed to proced
     */
    @Override
    public void showNeedUpdate(int actualVersion, int requerideVersion) {
        // The dialog cannot be cancelled, so the user must pick either Update or Exit.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String appPackageName = getContext().getPackageName();
                try {
                    // Opens this package's listing in the store app; if no activity handles that
                    // scheme, the same listing is opened on the web.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exit launches the home screen instead of finishing the activity.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        });

        builder.setTitle("New version available");
        builder.setMessage("Please update to continue using the app");

        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void gotoVehicleActivity() {
        ActivityUtil.gotoActivity(getContext(), VehicleActivity.class);
    }

    @Override
    public void gotoDealerQuestion() {
        ActivityUtil.gotoActivity(getContext(), DealerConsumerQuestionActivity.class);
    }
}
