package com.prirario.accessories.view.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prirario.accessories.R;
import com.prirario.model.UserInfo;
import com.prirario.util.android.CustomTextWatcher;
import com.prirario.util.android.InputUtil;

/**
 * Compound view for the consumer's own details (name, phone, email, ZIP code, address). Unlike
 * SalesRepInfoPanel nothing is stored on typing: the save button hands the values to the handler.
 */
public class UserInfoPanel extends LinearLayout {

    private UserInfoPanelHandler handler;
    private UserInfo userInfo;
    private EditText etName, etPhone, etEmail, etZip, etAddress;

    public UserInfoPanel(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.user_info_panel, this);
        etName = view.findViewById(R.id.editTextName);
        etPhone = view.findViewById(R.id.editTextPhone);
        etEmail = view.findViewById(R.id.editTextEmail);
        etZip = view.findViewById(R.id.editTextZip);
        etAddress = view.findViewById(R.id.editTextAddress);
        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.userInfoPanelOnClickSave(getUserInfo());
            }
        });
        // Only a field the user is typing in is reported; setUserInfo fills detached fields.
        CustomTextWatcher.CustomTextWatcherAction action = new CustomTextWatcher.CustomTextWatcherAction() {
            @Override
            public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
                if (editText.hasFocus()) handler.fieldChangeFocus(editText);
            }
        };
        for (EditText et : new EditText[]{etName, etPhone, etEmail, etZip, etAddress}) {
            et.addTextChangedListener(new CustomTextWatcher(et).setActionHandler(action));
        }
    }

    public void setHandler(UserInfoPanelHandler handler) {
        this.handler = handler;
    }

    /**
     * Fills the fields; a null userInfo empties them.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        InputUtil.setValue(etName, userInfo == null ? "" : userInfo.getName());
        InputUtil.setValue(etPhone, userInfo == null ? "" : userInfo.getContactNumber());
        InputUtil.setValue(etEmail, userInfo == null ? "" : userInfo.getEmail());
        InputUtil.setValue(etZip, userInfo == null ? "" : userInfo.getZipCode());
        InputUtil.setValue(etAddress, userInfo == null ? "" : userInfo.getAddress());
    }

    /**
     * A new UserInfo with the field values and the id of the one last given to setUserInfo, so
     * saving it updates the stored row. Works while the panel is detached.
     */
    public UserInfo getUserInfo() {
        UserInfo ui = new UserInfo();
        ui.setId(userInfo == null ? null : userInfo.getId());
        ui.setName(InputUtil.getString(etName).trim());
        ui.setContactNumber(InputUtil.getString(etPhone).trim());
        ui.setEmail(InputUtil.getString(etEmail).trim());
        ui.setZipCode(InputUtil.getString(etZip).trim());
        ui.setAddress(InputUtil.getString(etAddress).trim());
        return ui;
    }

    public interface UserInfoPanelHandler {
        void userInfoPanelOnClickSave(UserInfo userInfo);
        void fieldChangeFocus(View view);
    }
}
