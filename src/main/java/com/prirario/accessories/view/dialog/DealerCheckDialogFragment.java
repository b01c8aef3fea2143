/*
 * Shows a dialog where the user enters a dealer number and learns whether a stored dealer has it.
 * OK passes the text to a DealerCheckPresenter created in onCreate. The presenter queries the
 * model and calls back into isDealerNumberVerified, which closes the keyboard and forwards the
 * result to the ActionItemListener the host set. The dialog never dismisses itself on a result, so
 * closing it after OK is up to the listener. Cancel dismisses without telling anyone.
 */
package com.prirario.accessories.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prirario.accessories.R;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.util.android.InputUtil;

public class DealerCheckDialogFragment extends DialogFragment implements DealerCheckContract.View {

    private DealerCheckContract.Presenter presenter;

    private EditText etDealerNumber;
    private TextView tvErrorMessage;

    /**
     * The host must set this before OK is pressed, because the OK handler's empty-input branch
     * calls it directly.
     */
    private DealerCheckDialogFragment.ActionItemListener actionItemListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new DealerCheckPresenter(this);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_dealer_check, container, false);
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Blocks back-press and outside-touch dismissal, so the dialog closes only through Cancel
        // or code that calls dismiss, such as the host's listener.
        setCancelable(false);

        tvErrorMessage = view.findViewById(R.id.tvErrorMessage);

        etDealerNumber = view.findViewById(R.id.etDealerNumber);
        etDealerNumber.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        etDealerNumber.requestFocus();

        TextView btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                DealerCheckDialogFragment.this.dismiss();
            }
        });

        TextView btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                // Empty input reports false straight to the listener, skipping the presenter and
                // closeKeyboard, so the keyboard stays open in this case.
                if (InputUtil.isNullOrEmpty(etDealerNumber.getText().toString())) {
                    actionItemListener.onVerified(false);
                    return;
                }

                // DealerCheckModelImpl invokes its callback before returning, so
                // isDealerNumberVerified runs before this click handler finishes.
                presenter.verifyDealerNumber(etDealerNumber.getText().toString());
            }
        });
    }

    @Override
    public void isDealerNumberVerified(boolean isVerified) {

        // A result that arrives with no listener set is dropped, and the keyboard is left open.
        if (actionItemListener != null) {
            closeKeyboard();
            actionItemListener.onVerified(isVerified);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tablets get 2/7 of the screen width and other devices 6/7, using integer math: a
        // 1400-pixel-wide screen gives 400, and a 1080-pixel one gives 925 (6480 / 7, rounded
        // down). The height wraps the content.
        if (ResourceUtil.isTablet() == true) {
            int displayWidth = getResources().getDisplayMetrics().widthPixels;

            //set the layout
            getDialog().getWindow().setLayout((displayWidth * 2 / 7), ViewGroup.LayoutParams.WRAP_CONTENT);

            //set the background transparent
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        else {
            int displayWidth = getResources().getDisplayMetrics().widthPixels;

            //set the layout
            getDialog().getWindow().setLayout((displayWidth * 6 / 7), ViewGroup.LayoutParams.WRAP_CONTENT);

            //set the background transparent
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


    }

    public void setActionItemListener(ActionItemListener actionItemListener) {
        this.actionItemListener = actionItemListener;
    }

    public interface ActionItemListener {

        void onVerified(boolean isVerified);
    }

    //region numeric only input

    // shows the numeric keyboard while keeping the entered text visible
    private static class NumericKeyBoardTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, android.view.View view) {
            return source;
        }
    }

    /**
     * Hides the soft keyboard using the input field's window token. requireContext throws if the
     * fragment is detached, and etDealerNumber must already be bound in onViewCreated.
     */
    public void closeKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etDealerNumber.getWindowToken(), 0);
    }
    //endregion
}
