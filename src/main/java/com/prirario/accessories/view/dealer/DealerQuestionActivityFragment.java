/*
 * Drives the dealer code screen as the view side of DealerQuestionContract. It follows the same
 * flow as the consumer variant: the presenter is made in the constructor, load runs on each start,
 * and a search sends the typed code. It adds a button that opens a web address from a string
 * resource in whatever app handles a view intent. Unlike the consumer variant, it destroys its
 * loading dialog on every hide and builds a new one on the next show.
 */
package com.prirario.accessories.view.dealer;

import android.content.Intent;
import android.net.Uri;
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
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.DialogUtil;
import com.prirario.util.android.FooterUtil;
import com.prirario.widget.SimpleProgressDialog;

/**
 * A placeholder fragment containing a simple view.
 */
public class DealerQuestionActivityFragment extends Fragment implements DealerQuestionContract.View {

    private TextView tvFooterText;
    private EditText etCode;
    private Button btnCode;

    private SimpleProgressDialog progress;
    private DealerQuestionContract.Presenter presenter;
    private Button btnDreamShop;

    public DealerQuestionActivityFragment() {
        presenter = new DealerQuestionPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dealer_question, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        presenter.load();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etCode = view.findViewById(R.id.editTextCode);
        btnCode = view.findViewById(R.id.buttonSearch);
        tvFooterText = view.findViewById(R.id.textViewFooterText);

        this.btnDreamShop = view.findViewById(R.id.buttonDream);

        // One listener serves both buttons and tells them apart by id; the search path sends the
        // raw field text.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == btnCode.getId()) {
                    presenter.onClickSearch(etCode.getText().toString());
                }  else if (view.getId() == btnDreamShop.getId()) {
                    openDreamShop();
                }
            }
        };

        btnCode.setOnClickListener(clickListener);
        btnDreamShop.setOnClickListener(clickListener);

        FooterUtil.createClickableContent(getContext(), tvFooterText);
    }

    private void openDreamShop() {
        // The address comes from app resources and is parsed as it stands, then handed to the
        // system as an ACTION_VIEW intent.
        String uri = ResourceUtil.getString(R.string.dreamshop_url);

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    //---------------------------------------------------------------------------------------------
    // DealerQuestionContract.View
    //---------------------------------------------------------------------------------------------
    @Override
    public void showLoadingDialog(boolean show) {
        if (show) {
            if (progress == null) {
                // requireContext throws when the fragment is not attached instead of handing the
                // dialog a null context.
                progress = new SimpleProgressDialog(requireContext());
            }
            progress.show();
        }
        else {
            // Hiding fully disposes of the dialog and clears the field, so the next show builds a
            // fresh one and no dialog is left for teardown to dismiss.
            if (progress != null) {
                progress.hide();
                progress.dismiss();
                progress = null;
            }
        }
    }

    @Override
    public void showMessage(String message) {

        // The title is fixed; only the body comes from the presenter.
        DialogUtil.show(getContext(), "Accessories", message);
    }

    @Override
    public void gotoVehicleScreen() {

        ActivityUtil.gotoActivity(getContext(), VehicleActivity.class, true);
    }

    @Override
    public void setDealerMode(boolean mode) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        // The first-run flag is cleared in the same step that saves dealer mode.
        helper.setInitialUser(false);
        helper.setInDealerMode(mode);
    }
}
