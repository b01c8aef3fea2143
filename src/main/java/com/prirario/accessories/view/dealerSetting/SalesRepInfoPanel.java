/*
 * Shows an editable form for a sales representative's name and email and for a customer's name,
 * email, phone and two extra emails, and keeps that form in step with PreferenceHelper.
 * Construction inflates the layout, fills the fields from stored values, then attaches text
 * watchers so that every later edit writes all seven fields back to preferences and reports the
 * edited field to the registered SalesRepInfoPanelAction. Stored comma-separated name and email
 * histories feed drop-down suggestions for the two rep fields. The clear-data button, after a
 * confirmation, empties the form and deletes those histories.
 */
package com.prirario.accessories.view.dealerSetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prirario.accessories.R;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.view.adapter.AutoCompleteAdapter;
import com.prirario.events.OnFocusChangeEvent;
import com.prirario.util.android.CustomTextWatcher;
import com.prirario.util.android.DialogUtil;
import com.prirario.util.android.InputUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SalesRepInfoPanel extends LinearLayout {

    /**
     * Set through setActionHandler after construction; the text watchers call it without a null
     * check, so it must be set before the user can type.
     */
    private SalesRepInfoPanelAction actionHandler;
    private Context context;
    private PreferenceHelper preferenceHelper;
    /**
     * Refers to this panel itself, because the layout is inflated with this as root and attached
     * to it.
     */
    private View view;
    private AutoCompleteTextView etName;
    private AutoCompleteTextView etEmail;
    private EditText etCustomerName;
    private EditText etCustomerEmail;
    private EditText etCustomerPhone;
    private EditText etOtherEmail1;
    private EditText etOtherEmail2;
    private LinearLayout llAddOtherEmail;
    private Button btnSave;
    private Button btnClearCache;

    public SalesRepInfoPanel(Context context) {
        super(context);
        initView(context);
    }

    public SalesRepInfoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SalesRepInfoPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Singleton shared with the rest of the app; clickSave, refresh and clear each check it
        // for null before use.
        this.preferenceHelper = PreferenceHelper.getInstance();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.sales_rep_info_panel, this);

        // Posts the inflated root view on the default EventBus before the child views are looked
        // up, so subscribers receive it while the panel is still being built.
        EventBus.getDefault().post(new OnFocusChangeEvent(view));

        llAddOtherEmail = (LinearLayout) view.findViewById(R.id.linearLayoutAddOtherEmail);
        etName = (AutoCompleteTextView) view.findViewById(R.id.editTextName);
        etEmail = (AutoCompleteTextView) view.findViewById(R.id.editTextRepEmail);
        etCustomerName = (EditText) view.findViewById(R.id.editTextCustomerName);
        etCustomerEmail = (EditText) view.findViewById(R.id.editTextCustomerEmail);
        etCustomerPhone = (EditText) view.findViewById(R.id.editTextCustomerPhone);
        etOtherEmail1 = (EditText) view.findViewById(R.id.editTextOtherEmail1);
        etOtherEmail2 = (EditText) view.findViewById(R.id.editTextOtherEmail2);
        btnClearCache = (Button) view.findViewById(R.id.btn_clear_cache);

        btnClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the panel's own context; "Yes" runs clearCache and "No"
                // only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(SalesRepInfoPanel.this.getContext());
                builder.setTitle("Clear Data");
                builder.setMessage("You're about to delete your Sales Representative and Customer Information. Do you want to proceed?");
                builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clearCache();
                    }
                });

                builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        });
        btnSave = (Button) view.findViewById(R.id.buttonSave);
        // The button stays hidden because saving happens on every text change through the
        // watchers, which call clickSave.
        btnSave.setVisibility(GONE);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSave();
            }
        });
        llAddOtherEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOtherEmail();
            }
        });
        // Order matters: refresh fills the fields before addEditTextListener registers the
        // watchers, so loading stored values neither triggers saving nor reaches the still-unset
        // actionHandler; the suggestion lists are built last from the stored history.
        refresh();
        addEditTextListener();
        generateAutoCompleteList();
    }

    /**
     * Blanks every field, detaches the suggestion adapters and touch listeners so the rep fields
     * stop showing history drop-downs, then deletes both stored histories. It runs only after the
     * user confirms in the clear-data dialog.
     */
    private void clearCache(){
        InputUtil.setValue(etName, "");
        InputUtil.setValue(etEmail, "");
        InputUtil.setValue(etCustomerName, "");
        InputUtil.setValue(etCustomerEmail, "");
        InputUtil.setValue(etCustomerPhone, "");
        InputUtil.setValue(etOtherEmail1, "");
        InputUtil.setValue(etOtherEmail2, "");

        // With null adapters the rep fields offer no suggestions, and with the touch listeners
        // removed a touch no longer forces the drop-down open.
        etName.setAdapter(null);
        etEmail.setAdapter(null);

        etName.setOnTouchListener(null);
        etEmail.setOnTouchListener(null);

        preferenceHelper.clearHistoryEmailSales();
        preferenceHelper.clearHistoryNameSales();

    }

    private void addEditTextListener() {
        // One action serves all seven watchers: any text change saves the whole form through
        // clickSave first, then passes the changed field to actionHandler.
        CustomTextWatcher.CustomTextWatcherAction action = new CustomTextWatcher.CustomTextWatcherAction() {
            @Override
            public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
                clickSave();
                actionHandler.fieldChangeFocus(editText);
            }
        };

        etName.addTextChangedListener(new CustomTextWatcher(etName).setActionHandler(action));
        etEmail.addTextChangedListener(new CustomTextWatcher(etEmail).setActionHandler(action));
        etCustomerName.addTextChangedListener(new CustomTextWatcher(etCustomerName).setActionHandler(action));
        etCustomerEmail.addTextChangedListener(new CustomTextWatcher(etCustomerEmail).setActionHandler(action));
        etCustomerPhone.addTextChangedListener(new CustomTextWatcher(etCustomerPhone).setActionHandler(action));
        etOtherEmail1.addTextChangedListener(new CustomTextWatcher(etOtherEmail1).setActionHandler(action));
        etOtherEmail2.addTextChangedListener(new CustomTextWatcher(etOtherEmail2).setActionHandler(action));
    }
    public void generateAutoCompleteList(){
        // Shared by both rep fields; it identifies the field by id, opens that field's suggestion
        // list on every touch event, and returns false so normal touch handling such as focus and
        // cursor placement still runs.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == etName.getId()) {
                    etName.showDropDown();
                } else if (v.getId() == etEmail.getId()) {
                    etEmail.showDropDown();
                }
                return false;
            }
        };

        if (!preferenceHelper.getHistoryEmailSales().trim().isEmpty()){
            // Arrays.asList gives a fixed-size list, so it is copied into a resizable ArrayList
            // before the adapter gets it.
            List<String> stringList = new ArrayList<>(Arrays.asList(preferenceHelper.getHistoryEmailSales().split(",")));
            AutoCompleteAdapter<String> adapter = new AutoCompleteAdapter<String>(this.getContext(), stringList);
            etEmail.setAdapter(adapter);
            etEmail.setOnTouchListener(onTouchListener);
        }

        if (!preferenceHelper.getHistoryNameSales().trim().isEmpty()){

            List<String> stringList = new ArrayList<>(Arrays.asList(preferenceHelper.getHistoryNameSales().split(",")));
            AutoCompleteAdapter<String> adapter = new AutoCompleteAdapter<String>(this.getContext(), stringList);
            etName.setAdapter(adapter);
            etName.setOnTouchListener(onTouchListener);
        }
    }

    /**
     * Shows or hides both extra email fields together, using the first field's visibility as the
     * current state. Hiding also empties them, and because setText fires the registered text
     * watchers, the blank values are saved at once.
     */
    private void toggleOtherEmail() {
        if (etOtherEmail1.getVisibility() == View.VISIBLE) {
            etOtherEmail1.setVisibility(GONE);
            etOtherEmail2.setVisibility(GONE);
            etOtherEmail1.setText("");
            etOtherEmail2.setText("");
        } else {
            etOtherEmail1.setVisibility(View.VISIBLE);
            etOtherEmail2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes all seven fields to preferences at once, whichever field changed, so stored values
     * match the form after each watcher call. Without a PreferenceHelper it shows an error dialog
     * and saves nothing.
     */
    private void clickSave() {
        if (null == preferenceHelper) {
            DialogUtil.show(getContext(), "Accessories", "Unable to save sales representative info. Invalid preference object.");
        } else {
            preferenceHelper.setSalesRefName(InputUtil.getString(etName));
            preferenceHelper.setSalesRefEmail(InputUtil.getString(etEmail));
            preferenceHelper.setSalesRefCustomerName(InputUtil.getString(etCustomerName));
            preferenceHelper.setSalesRefCustomerEmail(InputUtil.getString(etCustomerEmail));
            preferenceHelper.setSalesRefCustomerPhone(InputUtil.getString(etCustomerPhone));
            preferenceHelper.setSalesRefCustomerOtherEmail1(InputUtil.getString(etOtherEmail1));
            preferenceHelper.setSalesRefCustomerOtherEmail2(InputUtil.getString(etOtherEmail2));
        }

    }

    /**
     * Blanks every field first and then loads each stored value only when preferences exist, so a
     * missing PreferenceHelper leaves an empty form instead of leftover text.
     */
    private void refresh() {
        InputUtil.setValue(etName, "");
        InputUtil.setValue(etEmail, "");
        InputUtil.setValue(etCustomerName, "");
        InputUtil.setValue(etCustomerEmail, "");
        InputUtil.setValue(etCustomerPhone, "");
        InputUtil.setValue(etOtherEmail1, "");
        InputUtil.setValue(etOtherEmail2, "");
        if (null != preferenceHelper) {
            InputUtil.setValue(etName, preferenceHelper.getSalesRefName());
            InputUtil.setValue(etEmail, preferenceHelper.getSalesRefEmail());
            InputUtil.setValue(etCustomerName, preferenceHelper.getSalesRefCustomerName());
            InputUtil.setValue(etCustomerEmail, preferenceHelper.getSalesRefCustomerEmail());
            InputUtil.setValue(etCustomerPhone, preferenceHelper.getSalesRefCustomerPhone());
            InputUtil.setValue(etOtherEmail1, preferenceHelper.getSalesRefCustomerOtherEmail1());
            InputUtil.setValue(etOtherEmail2, preferenceHelper.getSalesRefCustomerOtherEmail2());
        }
    }

    /**
     * Sets every stored value to null, then refresh reloads the fields from those emptied values.
     * Without a PreferenceHelper it shows the error dialog and leaves both the form and the stored
     * values unchanged.
     */
    public void clear() {
        if (null == preferenceHelper) {
            DialogUtil.show(getContext(), "Accessories", "Unable to save sales representative info. Invalid preference object.");
        } else {
            preferenceHelper.setSalesRefName(null);
            preferenceHelper.setSalesRefEmail(null);
            preferenceHelper.setSalesRefCustomerName(null);
            preferenceHelper.setSalesRefCustomerEmail(null);
            preferenceHelper.setSalesRefCustomerPhone(null);
            preferenceHelper.setSalesRefCustomerOtherEmail1(null);
            preferenceHelper.setSalesRefCustomerOtherEmail2(null);
            refresh();
        }
    }

    public void setActionHandler(SalesRepInfoPanelAction actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Checks the rep name, customer name, customer email and customer phone fields in that order
     * and returns the first one with focus. Focus on the rep email, on an extra email field or on
     * nothing gives null.
     */
    public View getSelectedView() {
        View result = null;
        if (etName.hasFocus()) {
            result = etName;
        } else if (etCustomerName.hasFocus()) {
            result = etCustomerName;
        } else if (etCustomerEmail.hasFocus()) {
            result = etCustomerEmail;
        } else if (etCustomerPhone.hasFocus()) {
            result = etCustomerPhone;
        }
        return result;
    }

    /**
     * Implemented by the panel's owner; fieldChangeFocus receives the field whose text just
     * changed, after the form has already been saved.
     */
    public interface SalesRepInfoPanelAction {
        void fieldChangeFocus(View editText);
    }

}
