/*
 * Lays out the entry screen: a code field and button, a no-code text, a dealer text, and a footer
 * of policy links. Widget clicks go to a MainPresenter built in initUI. The presenter drives the
 * screen back through the MainContract.View methods here: storing dealer mode, navigating, showing
 * a wait dialog and showing alerts. Because onCreateView builds the presenter, load in onStart can
 * always reach it.
 */
package com.prirario.accessories.view.main;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirario.accessories.R;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.view.policy.PrivacyPolicyActivity;
import com.prirario.accessories.view.privacy.VehicleDataPrivacyActivity;
import com.prirario.accessories.view.terms.TermsActivity;
import com.prirario.accessories.view.vehicle.VehicleActivity;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionActivity;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.DialogUtil;
import com.prirario.widget.SimpleProgressDialog;

public class MainActivityFragment extends Fragment implements MainContract.View {

    private MainContract.Presenter presenter;
    private PreferenceHelper preferenceHelper;
    private SimpleProgressDialog progress;
    /**
     * Root of the inflated layout, assigned in onCreateView before initUI runs so that initUI can
     * find the child widgets.
     */
    private View view;

    private TextView tvNoCode;
    private TextView tvDealer;
    private TextView tvFooterText;
    private EditText etCode;
    private Button btnCode;

    public MainActivityFragment () {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_main, container, false);

        initUI();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including when the host activity comes back from the screens opened
        // here, so the presenter reloads each time.
        presenter.load();
    }

    private void initUI () {

        // presenter
        presenter = new MainPresenter(this);

        // preference
        preferenceHelper = PreferenceHelper.getInstance();

        tvNoCode = (TextView)view.findViewById(R.id.textViewNoCode);
        etCode = (EditText)view.findViewById(R.id.editTextCode);
        btnCode = (Button)view.findViewById(R.id.buttonCode);
        tvDealer = (TextView)view.findViewById(R.id.textViewDealer);
        tvFooterText = (TextView)view.findViewById(R.id.textViewFooterText);

        // One listener serves all three widgets and picks the presenter call by comparing the
        // clicked view's id. A click from any other view does nothing.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v.getId() == tvNoCode.getId()) {

                    presenter.onClickNoCode();
                }
                else if (v.getId() == btnCode.getId()) {

                    // Passes the field text exactly as typed, without trimming.
                    presenter.onClickCode(etCode.getText().toString());
                }
                else if (v.getId() == tvDealer.getId()) {

                    presenter.onClickDealer();
                }
            }
        };
        // Highlighting Clickable text for privacypolicy,Terms & Conditions
        createSpannableTextViewContent();
        tvNoCode.setOnClickListener(listener);
        btnCode.setOnClickListener(listener);
        tvDealer.setOnClickListener(listener);
    }

    //Highlighting Clickable text for Vehicle Data Privacy Policy, Privacy Policy, Legal Terms and Conditions
    private void createSpannableTextViewContent(){
        Spannable text;  //Local variable for Spannable

        // The span offsets below are counted against this exact sentence, so rewording it means
        // recomputing them. "Please see our " is 15 characters, so "Vehicle Data Privacy Policy"
        // (27) spans 15 to 42. "Privacy Policy" (14) spans 44 to 58 after the comma and space.
        // "Legal Terms and Conditions" (26) spans 60 to 86, stopping before the final period.
        text = new SpannableString(
                "Please see our Vehicle Data Privacy Policy, Privacy Policy, Legal Terms and Conditions.");

        ClickableSpan clickableSpanVehicleData = new ClickableSpan() { //Anonymous class created
            @Override
            public void onClick(@NonNull View textView) {
                // Each span opens its own activity from the fragment's context: this one the
                // vehicle data privacy screen, the next the privacy policy, the third the terms.
                ActivityUtil.gotoActivity(getContext(), VehicleDataPrivacyActivity.class);
                }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Replaces the default link styling with the app's link color plus an underline.
                // getContext is read at draw time, so this needs the fragment to still be
                // attached.
                ds.setColor(getContext().getResources().getColor(R.color.colorLinkText));
                ds.setUnderlineText(true); // Including color & underline
            }
        };

        ClickableSpan clickableSpan = new ClickableSpan() { //Anonymous class created
            @Override
            public void onClick(@NonNull View textView) {
                ActivityUtil.gotoActivity(getContext(), PrivacyPolicyActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.colorLinkText));
                ds.setUnderlineText(true); //Including color & underline
            }
        };

        ClickableSpan clickableSpanTerms = new ClickableSpan() { //Anonymous class created
            @Override
            public void onClick(@NonNull View textView) {
                ActivityUtil.gotoActivity(getContext(), TermsActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                ds.setColor(getContext().getResources().getColor(R.color.colorLinkText));
                ds.setUnderlineText(true); //Including color & underline

            }
        };
        // Attach the clickable spans to the three links in the footer text.
        text.setSpan(clickableSpanVehicleData,15,42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(clickableSpan, 44, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(clickableSpanTerms, 60, 86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvFooterText.setText(text);
        // Lets the sentence wrap across several lines.
        tvFooterText.setSingleLine(false);
        // Attach a movement method so the ClickableSpans receive clicks
        tvFooterText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setDealerMode(boolean isDealerMode) {
        // Any mode choice clears the initial-user flag as well as storing whether dealer mode is
        // on.
        preferenceHelper.setInitialUser(false);
        preferenceHelper.setInDealerMode(isDealerMode);
    }

    @Override
    public void gotoVehicleActivity() {

        ActivityUtil.gotoActivity(getActivity(), VehicleActivity.class);
    }

    @Override
    public void gotoCarActivity() {

        ActivityUtil.gotoActivity(getActivity(), VehicleSelectionActivity.class);
    }

    @Override
    public void showWaitDialog() {

        // Creates the progress dialog once and reuses it on later calls.
        if (progress == null) {
            progress = new SimpleProgressDialog(getActivity());
        }

        progress.show();
    }

    @Override
    public void hideWaitDialog() {

        // Expects showWaitDialog to have run first, because progress is created only there.
        progress.hide();
    }

    @Override
    public void showAlert(String message) {

        // Every alert uses the fixed title "Accessories".
        DialogUtil.show(getContext(), "Accessories", message);
    }
}
