/*
 * Builds the consumer settings screen and forwards its clicks to a SettingPresenter created in
 * onViewCreated, which answers through the SettingContract.View methods here. The fragment keeps
 * selectedVehicleId itself: populateVehicle sets it from the presenter's list, a row tap changes
 * it without telling the presenter, and the host reads it back with getSelectedVehicleId. Other
 * screens are reached over EventBus: the fragment posts close and dealer-list events and receives
 * dealer-change events only between onStart and onStop. setSelectedVehicleId and callAddVehicle go
 * through the presenter, so they need onViewCreated to have run first.
 */
package com.prirario.accessories.view.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirario.accessories.R;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionActivity;
import com.prirario.events.OnDealerListQueryFinish;
import com.prirario.events.OnSelectedDealerChange;
import com.prirario.events.OnSettingClose;
import com.prirario.model.Dealer;
import com.prirario.model.UserInfo;
import com.prirario.model.Vehicle;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.DialogUtil;
import com.prirario.util.android.InputUtil;
import com.prirario.widget.SimpleProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Consumer settings page: the user's details, the stored vehicles (select, delete, add), the
 * dealer chosen by ZIP code, the date of the data and the update check. The host loads it with
 * setSelectedVehicleId after attaching it and reads the chosen vehicle back when it closes.
 */
public class SettingFragment extends Fragment implements SettingContract.View {

    private SettingContract.Presenter presenter;
    /**
     * Created on the first showWaitDialog(true) and reused after that; showWaitDialog(false) hides
     * it, and onDestroy dismisses it.
     */
    private SimpleProgressDialog progress;
    /**
     * Attached to userInfoContainer only while the details are being edited; whether it has a
     * parent is how showUserInfoEdit tells opening from closing.
     */
    private UserInfoPanel userPanel;
    private TextView tvUser, tvVehicle, tvDealer, tvLastSync;
    private View btnEditInfo, btnEditDealer, zipContainer;
    private FrameLayout userInfoContainer;
    private LinearLayout vehicleList;
    private EditText etZip;
    /**
     * Id of the vehicle chosen on this page, null when no stored vehicle is selected; written by
     * populateVehicle and row taps, read by the delete dialog and the host.
     */
    private Long selectedVehicleId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new SettingPresenter(this);
        tvUser = view.findViewById(R.id.textViewUser);
        tvVehicle = view.findViewById(R.id.textViewVehicle);
        tvDealer = view.findViewById(R.id.textViewDealer);
        tvLastSync = view.findViewById(R.id.textViewLastSync);
        btnEditInfo = view.findViewById(R.id.buttonEditInfo);
        btnEditDealer = view.findViewById(R.id.buttonEditDealer);
        zipContainer = view.findViewById(R.id.zipContainer);
        userInfoContainer = view.findViewById(R.id.userInfoContainer);
        vehicleList = view.findViewById(R.id.linearLayoutVehicleList);
        etZip = view.findViewById(R.id.editTextZip);
        // A new panel per view, so none is left pointing at the container of a destroyed view.
        userPanel = new UserInfoPanel(getContext());
        userPanel.setHandler(new UserInfoPanel.UserInfoPanelHandler() {
            @Override
            public void userInfoPanelOnClickSave(UserInfo userInfo) {
                presenter.onUserSaveBtnClick(userInfo);
            }

            @Override
            public void fieldChangeFocus(View view) {
            }
        });

        // One listener serves every control and dispatches by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seven views share this listener and it dispatches on their ids; any other id
                // does nothing.
                int id = v.getId();
                if (id == R.id.buttonClose) {
                    // The fragment does not remove itself: closing is left to whatever subscribes
                    // to OnSettingClose.
                    EventBus.getDefault().post(new OnSettingClose());
                } else if (id == R.id.buttonEditInfo) {
                    presenter.onUserEditBtnClick();
                } else if (id == R.id.textViewVehicle) {
                    // Tapping the vehicle label opens or closes the row list; a row tap and
                    // closeSpinner only close it.
                    vehicleList.setVisibility(vehicleList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else if (id == R.id.buttonAddVehicle) {
                    presenter.onAddVehicleClick();
                } else if (id == R.id.buttonEditDealer) {
                    presenter.onDealerEditBtnClick();
                } else if (id == R.id.buttonZip) {
                    // The ZIP is trimmed before the presenter sees it, so " 12345 " arrives as
                    // "12345".
                    presenter.onZipBtnClick(etZip.getText().toString().trim());
                } else if (id == R.id.buttonSync) {
                    presenter.onCheckUpdate();
                }
            }
        };
        for (int id : new int[]{R.id.buttonClose, R.id.buttonEditInfo, R.id.textViewVehicle, R.id.buttonAddVehicle,
                R.id.buttonEditDealer, R.id.buttonZip, R.id.buttonSync}) {
            view.findViewById(id).setOnClickListener(clickListener);
        }
        etZip.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits, but returning true consumes every editor action,
                // so the other actions do nothing here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onZipBtnClick(etZip.getText().toString().trim());
                }
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so dealer-change events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy dismisses the dialog that showWaitDialog(false) only hides.
        if (progress != null) progress.dismiss();
    }

    /**
     * Posted after a dealer picked from the list has replaced the stored one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedDealerChange(OnSelectedDealerChange event) {
        // Asks the presenter to reload the dealer; the MAIN thread mode lets the presenter's view
        // calls touch widgets.
        presenter.onDealerChange();
    }

    /**
     * Loads the page with vehicleId selected; the view must exist already.
     */
    public void setSelectedVehicleId(Long vehicleId) {
        // Stored before load; if the presenter then calls populateVehicle, that overwrites it with
        // the id at the selected index.
        selectedVehicleId = vehicleId;
        presenter.load(vehicleId);
    }

    /**
     * The vehicle chosen on this page, or null when none of the stored ones is selected.
     */
    public Long getSelectedVehicleId() {
        return selectedVehicleId;
    }

    public void callAddVehicle() {
        // Takes the same path as the add-vehicle button, so the host can start adding a vehicle.
        presenter.onAddVehicleClick();
    }

    @Override
    public void loadUserInfo(UserInfo userInfo) {
        // Removing the panel does nothing when it is not attached, so this method also serves as
        // the closing branch of showUserInfoEdit.
        userInfoContainer.removeView(userPanel);
        btnEditInfo.setSelected(false);
        tvUser.setVisibility(View.VISIBLE);
        if (userInfo == null) {
            tvUser.setText("No information available\nClick edit to enter your information.");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Each non-empty field gets its own line in this order, and a labelled ZIP line is added
        // last when present.
        for (String s : new String[]{userInfo.getName(), userInfo.getContactNumber(), userInfo.getEmail(), userInfo.getAddress()}) {
            if (!InputUtil.isNullOrEmpty(s)) sb.append(s).append("\n");
        }
        if (!InputUtil.isNullOrEmpty(userInfo.getZipCode())) sb.append("ZIP Code: ").append(userInfo.getZipCode());
        // trim drops the trailing newline when no ZIP line follows, so a name and an email alone
        // give "name\nemail".
        tvUser.setText(sb.toString().trim());
    }

    /**
     * Toggles the edit panel: it opens filled with userInfo, or closes and shows userInfo as text.
     */
    @Override
    public void showUserInfoEdit(UserInfo userInfo) {
        // A detached panel means the editor opens filled with userInfo; an attached one means it
        // closes through loadUserInfo, which removes it.
        if (userPanel.getParent() == null) {
            tvUser.setVisibility(View.GONE);
            userPanel.setUserInfo(userInfo);
            userInfoContainer.addView(userPanel);
            btnEditInfo.setSelected(true);
        } else {
            loadUserInfo(userInfo);
        }
    }

    /**
     * Each row selects its vehicle on a tap and asks before deleting it with its remove icon.
     */
    @Override
    public void populateVehicle(List<Vehicle> list, int selectedIndex) {
        // The index maps to a vehicle id, and -1 gives null, meaning none of the stored vehicles
        // is selected.
        selectedVehicleId = selectedIndex >= 0 ? list.get(selectedIndex).getId() : null;
        tvVehicle.setText(selectedIndex >= 0 ? vehicleName(list.get(selectedIndex)) : "No vehicle selected");
        // The rows are rebuilt from scratch on every call, so the old rows and their listeners are
        // dropped.
        vehicleList.removeAllViews();
        if (list == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Vehicle vehicle : list) {
            View row = inflater.inflate(R.layout.setting_vehicle_item, vehicleList, false);
            ((TextView) row.findViewById(R.id.textViewName)).setText(vehicleName(vehicle));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap changes only this fragment's choice and the label; the presenter is
                    // not told, and the host picks the choice up through getSelectedVehicleId.
                    selectedVehicleId = vehicle.getId();
                    tvVehicle.setText(vehicleName(vehicle));
                    closeSpinner();
                }
            });
            row.findViewById(R.id.buttonRemove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.show(getContext(), "Accessories", "Delete " + vehicleName(vehicle) + "?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // selectedVehicleId is read when Delete is pressed, not when the row
                            // was built, so the presenter receives the current choice along with
                            // the deleted id.
                            presenter.onDeleteVehicle(vehicle.getId(), selectedVehicleId);
                        }
                    }, "Delete", "Cancel");
                }
            });
            vehicleList.addView(row);
        }
    }

    private static String vehicleName(Vehicle vehicle) {
        // Year and type are each left out when null, along with their space, so no stray spaces
        // appear around the model.
        return (vehicle.getYear() == null ? "" : vehicle.getYear() + " ") + vehicle.getModel()
                + (vehicle.getType() == null ? "" : " " + vehicle.getType());
    }

    @Override
    public void loadDealer(Dealer dealer) {
        // Showing the dealer also closes the ZIP editor and clears the edit button's selected
        // state, undoing what showDealerEdit did when it opened the editor.
        tvDealer.setVisibility(View.VISIBLE);
        zipContainer.setVisibility(View.GONE);
        btnEditDealer.setSelected(false);
        tvDealer.setText(dealer == null ? "No dealer selected\nClick edit to select dealer."
                : dealer.getDisplayName() + "\n" + dealer.getDisplayAddress());
    }

    @Override
    public void loadLastSyncDate(Date date) {
        // Formatted as month/day/year with the US locale; a null date blanks the line.
        tvLastSync.setText(date == null ? "" : "Data as of " + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date));
    }

    @Override
    public void showMessage(String message, String buttonLabel) {
        DialogUtil.show(getContext(), "Accessories", message, buttonLabel);
    }

    /**
     * Leaves this screen for the vehicle download, which opens a new vehicle screen when done.
     */
    @Override
    public void showAddVehicle() {
        ActivityUtil.gotoActivity(getActivity(), VehicleSelectionActivity.class, true);
    }

    @Override
    public void showWaitDialog(boolean show) {
        if (show) {
            // requireContext throws if the fragment is not attached when the dialog is first
            // needed.
            if (progress == null) progress = new SimpleProgressDialog(requireContext());
            progress.show();
        } else if (progress != null) {
            // Hidden rather than dismissed, so the same dialog can be shown again; onDestroy
            // dismisses it.
            progress.hide();
        }
    }

    @Override
    public void onNearestDealerFinishQuery(List<Dealer> list) {
        // The list is not shown here: it is posted for whatever subscribes to
        // OnDealerListQueryFinish.
        EventBus.getDefault().post(new OnDealerListQueryFinish(list));
    }

    /**
     * Toggles the ZIP editor, prefilled with zipCode when it opens.
     */
    @Override
    public void showDealerEdit(String zipCode) {
        // The ZIP editor and the dealer text swap visibility, and the edit button's selected state
        // follows whether the editor is open.
        boolean open = zipContainer.getVisibility() == View.GONE;
        zipContainer.setVisibility(open ? View.VISIBLE : View.GONE);
        tvDealer.setVisibility(open ? View.GONE : View.VISIBLE);
        btnEditDealer.setSelected(open);
        // Prefilled only when it opens, so closing keeps whatever was typed.
        if (open) InputUtil.setValue(etZip, zipCode);
    }

    @Override
    public void closeSpinner() {
        // Only hides the row list; the chosen vehicle and its label stay as they are.
        vehicleList.setVisibility(View.GONE);
    }
}
