/*
 * Acts as the passive view of a DealerQuestionContract presenter for a code-entry screen. The
 * presenter is built in the constructor with this fragment, load runs on every start, and the
 * search button passes the typed code to onClickSearch. The presenter reports back through the
 * contract methods below: the loading dialog, message popups, the move to the vehicle screen and
 * saving dealer mode. The footer text gets its clickable content from FooterUtil.
 */
package com.prirario.accessories.view.dealer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirario.accessories.R;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.DialogUtil;
import com.prirario.util.android.FooterUtil;
import com.prirario.widget.SimpleProgressDialog;

/**
 * A placeholder fragment containing a simple view.
 */
public class DealerConsumerQuestionActivityFragment extends Fragment implements DealerQuestionContract.View {

    private TextView tvFooterText;
    private EditText etCode;
    private Button btnCode;

    private SimpleProgressDialog progress;
    private DealerQuestionContract.Presenter presenter;

    public DealerConsumerQuestionActivityFragment() {
        presenter = new DealerQuestionPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dealer_consumer_question, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart comes after onViewCreated, so the code field and button are bound when the
        // presenter reacts; load repeats each time the fragment starts again.
        presenter.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the kept dialog so that it does not outlive the fragment.
        if (progress != null)
            progress.dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etCode = view.findViewById(R.id.editTextCode);
        btnCode = view.findViewById(R.id.buttonCode);
        tvFooterText = view.findViewById(R.id.textViewFooterText);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == btnCode.getId()) {
                    // The text is passed as typed, without trimming; an empty field sends an empty
                    // string.
                    presenter.onClickSearch(etCode.getText().toString());
                }
            }
        };

        btnCode.setOnClickListener(clickListener);

        FooterUtil.createClickableContent(getContext(), tvFooterText);
    }

    //---------------------------------------------------------------------------------------------
    // DealerQuestionContract.View
    //---------------------------------------------------------------------------------------------
    @Override
    public void showLoadingDialog(boolean show) {
        if (show) {
            // One dialog is created lazily and kept. Hiding it leaves it ready for the next show;
            // onDestroy dismisses it.
            if (progress == null) {
                // Built on the host activity, so the dialog shows over that activity's window.
                progress = new SimpleProgressDialog(getActivity());
            }
            progress.show();
        }
        else {
            if (progress != null)
                progress.hide();
        }
    }

    @Override
    public void showMessage(String message) {

        // The title is fixed; only the body comes from the presenter.
        DialogUtil.show(getContext(), "Accessories", message);
    }

    @Override
    public void gotoVehicleScreen() {

        // The flag is passed through to ActivityUtil as it stands.
        ActivityUtil.gotoActivity(getContext(), VehicleActivity.class, true);
    }

    @Override
    public void setDealerMode(boolean mode) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        // The first-run flag is cleared and dealer mode is stored together.
        helper.setInitialUser(false);
        helper.setInDealerMode(mode);
    }
}
