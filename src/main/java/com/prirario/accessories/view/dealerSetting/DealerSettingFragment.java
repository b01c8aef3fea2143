/*
 * Dealer settings screen: it binds the layout's widgets, sends each user action to a
 * DealerSettingContract presenter, and receives that presenter's results through the View methods,
 * which update the widgets and write the same values into PreferenceHelper. onViewCreated must run
 * first: it creates the presenter, restores saved preferences into the form while isInitialLoad is
 * true and only then attaches the text watchers. onStart asks the presenter to load each time the
 * screen becomes visible. The vehicle list is rebuilt by loadVehicles unless a delete confirmed
 * through a dialog is pending, in which case the existing adapter is refreshed instead. Timeout,
 * mode and focus changes leave the screen as EventBus events.
 */
package com.prirario.accessories.view.dealerSetting;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirario.accessories.R;
import com.prirario.accessories.util.BundleKeys;
import com.prirario.accessories.util.DealerUtil;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.adapter.CustomAdapter;
import com.prirario.accessories.view.adapter.VehicleListAdapter;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionActivity;
import com.prirario.events.OnActivateTimeout;
import com.prirario.events.OnDealerChangeMode;
import com.prirario.events.OnFocusChangeEvent;
import com.prirario.model.Dealer;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.CustomTextWatcher;
import com.prirario.util.android.DialogUtil;
import com.prirario.util.android.FooterUtil;
import com.prirario.util.android.TimeoutUtil;
import com.prirario.util.android.UIUtil;
import com.prirario.widget.SimpleProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Main Dealer Setting window
 * <p>
 * Creates GUI for setting main dealer
 */
public class DealerSettingFragment extends Fragment implements DealerSettingContract.View {

    /**
     * Pattern for the last sync label; it is formatted with Locale.US so month, day and year use
     * ASCII digits whatever the device locale.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Data members.
     */
    private PreferenceHelper preferenceHelper;
    /**
     * Created on the first wait request and reused after that; onDestroy cancels or dismisses it.
     */
    private SimpleProgressDialog progress;
    /**
     * Created in onViewCreated with this fragment as its view, so the presenter's results arrive
     * through the View methods below.
     */
    private DealerSettingContract.Presenter presenter;
    /**
     * Dealer Details
     */
    private LinearLayout dealerLayout;
    private TextView tvDealer;
    private Button btnEditDealer, btnDealer, btnSales, btnFAndI, btnParts, btnDownload, btnMonthly, btnYearly, btnSelectAll,
            btnSelectVehicle, btnSync, btnYoutube, btnFacebook, btnTweeter, btnSellSheet;
    private EditText etDealer, etSalesEmail, etFAndIEmail, etPartsAndServiceEmail, etRate;
    private TextView tvInterestLabel, tvSales, tvParts, tvVersion, tvLastSync, tvMonthly, tvYearly, tvFooterText, tvSeekBar;
    private SwitchCompat switchPresentation, switchOffline;
    private Spinner spinnerTerms;
    private SeekBar seekBarTimeOut;
    private LinearLayout linearLayoutParentContainer, menuContainer;
    private FrameLayout vehicleContainer, noVehicle;
    /**
     * Close window.
     */
    private ImageView imageViewClose;
    /**
     * Last dealer passed to loadDealer, possibly null; the social media buttons read it when
     * clicked.
     */
    private Dealer dealer;
    /**
     * For vehicle
     */
    private RecyclerView listView;
    /**
     * Will hold all selected vehicles.
     */
    private VehicleListAdapter vehicleListAdapter;
    /**
     * Spinner adapter built by setTermsValues; selectTermsValue returns early while it is null or
     * empty.
     */
    private CustomAdapter spinnerTermsAdapter;
    /**
     * True only while onViewCreated restores saved values; the email setters write into their
     * fields only then, and setRateValue does so then or when its field is blank.
     */
    boolean isInitialLoad = false;
    private ConstraintLayout layoutVehicle;
    /**
     * Horizontal screen position of vehicleContainer, measured on the first tablet layout and then
     * reused by setLocation.
     */
    private Integer contractLocation;
    /**
     * Optional receiver for the sell sheet button; a click with no callback set does nothing.
     */
    private DealerSettingFragmentCallBack callBack;
    /**
     * Set when a vehicle delete is requested and cleared when it is cancelled. The next
     * loadVehicles call then refreshes the existing adapter instead of rebuilding the list and
     * collapsing the layout.
     */
    boolean isDeleteInProcess = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        preferenceHelper = PreferenceHelper.getInstance();
        // Set before loadDefaults so the setters push the stored values into the fields; it is
        // cleared at the end of this method.
        isInitialLoad = true;
        // Announces the new root view to EventBus subscribers before any widget is bound.
        EventBus.getDefault().post(new OnFocusChangeEvent(view));
        presenter = new DealerSettingPresenter(this);
        tvDealer = view.findViewById(R.id.textViewDealer);
        dealerLayout = view.findViewById(R.id.linearLayoutDealer);
        btnEditDealer = view.findViewById(R.id.buttonEditDealer);
        btnDealer = view.findViewById(R.id.buttonDealer);
        etDealer = view.findViewById(R.id.editTextDealer);
        btnSales = view.findViewById(R.id.buttonSales);
        btnFAndI = view.findViewById(R.id.buttonFAndICheckBox);
        btnParts = view.findViewById(R.id.buttonParts);
        btnMonthly = view.findViewById(R.id.buttonMonthly);
        btnYearly = view.findViewById(R.id.buttonYearly);
        tvMonthly = view.findViewById(R.id.textViewMonthly);
        tvYearly = view.findViewById(R.id.textViewYearly);
        spinnerTerms = view.findViewById(R.id.spinnerTerms); //get spinner
        etSalesEmail = view.findViewById(R.id.editTextSalesEmail);
        etFAndIEmail = view.findViewById(R.id.editTextFAndIEmail);
        etPartsAndServiceEmail = view.findViewById(R.id.editTextPartsEmail);
        etRate = view.findViewById(R.id.editTextInterestRate);
        tvInterestLabel = view.findViewById(R.id.textViewInterestLabel);
        tvSales = view.findViewById(R.id.textViewSales);
        tvParts = view.findViewById(R.id.textViewParts);
        switchPresentation = view.findViewById(R.id.switchPresentation);
        switchOffline = view.findViewById(R.id.switchOffLine);
        layoutVehicle = view.findViewById(R.id.layoutVehicle);
        btnSelectVehicle = view.findViewById(R.id.buttonSelect);
        listView = view.findViewById(R.id.listVehicle);
        btnSelectAll = view.findViewById(R.id.buttonSelectAll);
        btnDownload = view.findViewById(R.id.buttonDownload);
        tvVersion = view.findViewById(R.id.textViewVersion);
        tvLastSync = view.findViewById(R.id.textViewLastSync);
        vehicleContainer = view.findViewById(R.id.vehicleContainer);
        menuContainer = view.findViewById(R.id.container);
        noVehicle = view.findViewById(R.id.noVehicle);
        btnYoutube = view.findViewById(R.id.buttonYoutube);
        btnFacebook = view.findViewById(R.id.buttonFacebook);
        btnTweeter = view.findViewById(R.id.buttonTweeter);
        tvSeekBar = view.findViewById(R.id.textViewSeekBar);
        seekBarTimeOut = view.findViewById(R.id.seekBarTimeOut);
        imageViewClose = view.findViewById(R.id.imageViewClose);
        btnSync = view.findViewById(R.id.btnSync);
        btnSellSheet = view.findViewById(R.id.buttonSellSheet);

        // SRC_IN tints the track and the thumb with the theme colors, replacing their own colors
        // while keeping their shapes.
        seekBarTimeOut.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        seekBarTimeOut.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);

        // The bar has six steps mapped to timer values; setSeekBarDefaultProgress holds the
        // reverse mapping, so the two must change together.
        seekBarTimeOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                                      // Last step chosen. It starts at NO_TIME, which
                                                      // matches step 0, so a drag that never changes the
                                                      // value still stores a matching timer.
                                                      TimeoutUtil.Timer timer = TimeoutUtil.Timer.NO_TIME;

                                                      @Override
                                                      public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                                                          // Step to timer: 0 is none, 1 three minutes, 2 five,
                                                          // 3 ten, 4 fifteen and 5 thirty. For example,
                                                          // dragging to 3 shows the minutes_left text with 10
                                                          // and holds TEN_MINUTES until release. A value
                                                          // outside 0 to 5 leaves both the label and the held
                                                          // timer unchanged.
                                                          if (progress == 0) {
                                                              tvSeekBar.setText(ResourceUtil.getString(R.string.no_timeout));
                                                              timer = TimeoutUtil.Timer.NO_TIME;
                                                          } else if (progress == 1) {
                                                              tvSeekBar.setText(String.format(Locale.US, ResourceUtil.getString(R.string.minutes_left), 3));
                                                              timer = TimeoutUtil.Timer.THREE_MINUTES;
                                                          } else if (progress == 2) {
                                                              tvSeekBar.setText(String.format(Locale.US, ResourceUtil.getString(R.string.minutes_left), 5));
                                                              timer = TimeoutUtil.Timer.FIVE_MINUTES;
                                                          } else if (progress == 3) {
                                                              tvSeekBar.setText(String.format(Locale.US, ResourceUtil.getString(R.string.minutes_left), 10));
                                                              timer = TimeoutUtil.Timer.TEN_MINUTES;
                                                          } else if (progress == 4) {
                                                              tvSeekBar.setText(String.format(Locale.US, ResourceUtil.getString(R.string.minutes_left), 15));
                                                              timer = TimeoutUtil.Timer.FIFTEEN_MINUTES;
                                                          } else if (progress == 5) {
                                                              tvSeekBar.setText(String.format(Locale.US, ResourceUtil.getString(R.string.minutes_left), 30));
                                                              timer = TimeoutUtil.Timer.THIRTY_MINUTES;
                                                          }
                                                      }

                                                      @Override
                                                      public void onStartTrackingTouch(final SeekBar seekBar) {

                                                      }

                                                      @Override
                                                      public void onStopTrackingTouch(final SeekBar seekBar) {
                                                          // The timer is stored only when a drag ends, so
                                                          // programmatic setProgress calls, such as the
                                                          // default restore, never write the preference.
                                                          preferenceHelper.setDealerTimer(timer);
                                                          // Turning the timeout off needs only a deactivate
                                                          // event. Any other choice sends deactivate then
                                                          // activate, so a running timeout restarts with the
                                                          // new length.
                                                          if (timer.equals(TimeoutUtil.Timer.NO_TIME)) {
                                                              EventBus.getDefault().post(new OnActivateTimeout(false));
                                                          } else {
                                                              EventBus.getDefault().post(new OnActivateTimeout(false));
                                                              EventBus.getDefault().post(new OnActivateTimeout(true));
                                                          }
                                                      }
                                                  }
        );
        // Runs after the listener is attached, so the restored step also updates the label and the
        // listener's held timer through onProgressChanged.
        setSeekBarDefaultProgress();
        //By default in View Mode
        btnEditDealer.setVisibility(View.GONE);
        tvLastSync.setVisibility(View.GONE);
        // One listener serves every clickable widget and dispatches on the view id; a widget not
        // wired to it below never reaches these branches.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view.getId() == btnDealer.getId()) {
                    // Passes the typed dealer number unchanged; the presenter decides what to do
                    // with it.
                    presenter.onDealerNumberChange(etDealer.getText().toString());
                } else if (view.getId() == btnEditDealer.getId()) {
                    presenter.onClickEditDealer();
                } else if (view.getId() == btnSales.getId() || view.getId() == tvSales.getId()) {
                    // The new state is the inverse of the stored preference rather than of the
                    // button's selected flag, so the label and the button toggle the same value.
                    // For example, a stored true sends false, and selectSales later writes that
                    // back.
                    presenter.onSelectSales(!preferenceHelper.getSendToSales());
                } else if (view.getId() == btnParts.getId() || view.getId() == tvParts.getId()) {
                    presenter.onSelectParts(!preferenceHelper.getSendToService());
                } else if (view.getId() == btnSelectVehicle.getId()) {
                    presenter.onClickSelectVehicle();
                } else if (view.getId() == btnSelectAll.getId()) {
                    // The select-all state lives on the button itself, not in preferences.
                    toggleSelectAll();
                } else if (view.getId() == btnDownload.getId()) {
                    // Sends the adapter's selected ids, or an empty list when no vehicles are
                    // loaded.
                    presenter.onClickDownload(buildVehicleIds());
                } else if (view.getId() == btnFacebook.getId()) {
                    // Uses the dealer last given to loadDealer, which may be null.
                    DealerUtil.openSocialMediaLink(getContext(), dealer, DealerUtil.DealerSocial.FACEBOOK);
                } else if (view.getId() == btnYoutube.getId()) {
                    DealerUtil.openSocialMediaLink(getContext(), dealer, DealerUtil.DealerSocial.YOUTUBE);
                } else if (view.getId() == btnTweeter.getId()) {
                    DealerUtil.openSocialMediaLink(getContext(), dealer, DealerUtil.DealerSocial.TWEETER);
                } else if (view.getId() == btnFAndI.getId()) {
                    presenter.onSelectFAndI(!preferenceHelper.getSendToFAndI());
                } else if (view.getId() == btnMonthly.getId()) {
                    presenter.onSelectPaymentMethod(PreferenceHelper.Payment.MONTHLY);
                } else if (view.getId() == btnYearly.getId()) {
                    presenter.onSelectPaymentMethod(PreferenceHelper.Payment.YEARLY);
                } else if (view.getId() == imageViewClose.getId()) {
                    // Closing goes through the activity's back handling instead of removing the
                    // fragment here.
                    requireActivity().onBackPressed();
                } else if (view.getId() == btnSync.getId()) {
                    presenter.onCheckUpdate();
                } else if (view.getId() == btnSellSheet.getId()) {
                    if (callBack != null) {
                        callBack.dealerSettingClickSellSheet();
                    }
                }
            }
        };

        // Both switch listeners are attached before loadDefaults. Restoring a stored state that
        // differs from the switch's current one therefore runs them, and for presentation mode
        // this posts OnDealerChangeMode.
        switchOffline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                preferenceHelper.setSettingOfflineVideo(isChecked);
            }
        });

        switchPresentation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                preferenceHelper.setPresentationMode(isChecked);
                EventBus.getDefault().post(new OnDealerChangeMode());
            }
        });

        spinnerTerms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The first entry is the "Select Term" placeholder. selectTermsValue skips any
                // value that is not all digits, so choosing the placeholder neither moves the
                // selection nor stores a term.
                presenter.onChangeTermsValue((String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

        // The padding is given in dp and converted to pixels so it scales with screen density.
        int rightPadding = UIUtil.convertDPStoPixel(requireContext(), 48);
        int topBottomPadding = UIUtil.convertDPStoPixel(requireContext(), 5);
        spinnerTerms.setPadding(0, topBottomPadding, rightPadding, topBottomPadding);

        btnDealer.setOnClickListener(clickListener);
        btnEditDealer.setOnClickListener(clickListener);
        btnSales.setOnClickListener(clickListener);
        btnFAndI.setOnClickListener(clickListener);
        btnMonthly.setOnClickListener(clickListener);
        btnYearly.setOnClickListener(clickListener);
        btnParts.setOnClickListener(clickListener);
        tvSales.setOnClickListener(clickListener);
        tvParts.setOnClickListener(clickListener);
        btnSelectVehicle.setOnClickListener(clickListener);
        btnSelectAll.setOnClickListener(clickListener);
        btnDownload.setOnClickListener(clickListener);
        btnSync.setOnClickListener(clickListener);
        imageViewClose.setOnClickListener(clickListener);
        btnTweeter.setOnClickListener(clickListener);
        btnFacebook.setOnClickListener(clickListener);
        btnYoutube.setOnClickListener(clickListener);
        //hide rate label and payment method controls
        tvInterestLabel.setVisibility(View.GONE);
        btnMonthly.setVisibility(View.GONE);
        btnYearly.setVisibility(View.GONE);
        tvYearly.setVisibility(View.GONE);
        tvMonthly.setVisibility(View.GONE);
        btnSellSheet.setOnClickListener(clickListener);
        // Only the tablet layout's container is looked up; on phones this field stays null.
        if (ResourceUtil.isTablet()) {
            linearLayoutParentContainer = view.findViewById(R.id.linearLayoutParentContainer);
        }
        // The order matters. The spinner needs its adapter before loadDefaults selects a stored
        // term. The text watchers are attached after loadDefaults, so restoring the fields does
        // not send the values back to the presenter.
        setTermsValues();
        loadDefaults();
        setVersion();
        addEditTextListener();
        // From here on the setters persist values but leave the fields' text to the user.
        isInitialLoad = false;

        tvFooterText = view.findViewById(R.id.textViewFooterText);
        FooterUtil.createClickableContent(getContext(), tvFooterText);
        TextView textViewVersionTitle = view.findViewById(R.id.textView);
        textViewVersionTitle.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the presenter to reload each time the fragment starts; the results arrive through
        // loadDealer, loadVehicles and the other View methods.
        presenter.load();
        //Collapsed by default
        layoutVehicle.setVisibility(View.GONE);
        // The list starts collapsed on every start, so it is expanded again only when loadVehicles
        // runs.
        btnSelectVehicle.setVisibility(View.VISIBLE);
        if (ResourceUtil.isTablet()) {
            // On tablets the menu is positioned after layout. The listener removes itself on its
            // first call, so it runs once per onStart. The post defers setLocation until
            // vehicleContainer has its on-screen position.
            requireView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    requireView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    vehicleContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            setLocation();
                        }
                    });
                }

            });
        }
        // In dealer mode, the inactivity timeout is activated each time this screen starts.
        if (preferenceHelper.getInDealerMode()) {
            EventBus.getDefault().post(new OnActivateTimeout(true));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Moves menuContainer to the screen width minus the x position of vehicleContainer. For
     * example, a 1280 px screen with the container at x 800 gives the menu an x of 480. The
     * container position is measured on the first call and cached in contractLocation, so later
     * calls reuse that first measurement.
     */
    private void setLocation() {
        int screenWidth = UIUtil.getScreenWidth();
        if (contractLocation == null) {
            contractLocation = UIUtil.getLocationOnScreen(vehicleContainer)[0];
        }
        menuContainer.setX(screenWidth - contractLocation);
    }

    /**
     * Add action listeners for input field.
     */
    private void addEditTextListener() {
        // One action handles all four fields and routes each change by the edited view's id.
        CustomTextWatcher.CustomTextWatcherAction customTextWatcherAction = new CustomTextWatcher.CustomTextWatcherAction() {
            @Override
            public void onTextChanged(final EditText editText, final CharSequence s, final int start, final int before, final int count) {
                if (editText.getId() == etRate.getId()) {
                    // Blank text and a lone "." map to 0.0 instead of being parsed, so a decimal
                    // started with a dot is not parsed yet; other text is parsed, e.g. "4.5" gives
                    // 4.5.
                    float rate = etRate.getText() == null || etRate.getText().toString().trim().isEmpty() || etRate.getText().toString().trim().equals(".") ? 0.0f : Float.parseFloat(etRate.getText().toString());
                    presenter.onSetRateValue(rate);
                } else if (editText.getId() == etPartsAndServiceEmail.getId()) {
                    presenter.onSetPartsAndServiceEmail(etPartsAndServiceEmail.getText().toString());
                } else if (editText.getId() == etFAndIEmail.getId()) {
                    presenter.onSetFAndIEmail(etFAndIEmail.getText().toString());
                } else if (editText.getId() == etSalesEmail.getId()) {
                    presenter.onSetSalesEmail(etSalesEmail.getText().toString());
                }
            }
        };
        etRate.addTextChangedListener(new CustomTextWatcher(etRate).setActionHandler(customTextWatcherAction));
        etSalesEmail.addTextChangedListener(new CustomTextWatcher(etSalesEmail).setActionHandler(customTextWatcherAction));
        etFAndIEmail.addTextChangedListener(new CustomTextWatcher(etFAndIEmail).setActionHandler(customTextWatcherAction));
        etPartsAndServiceEmail.addTextChangedListener(new CustomTextWatcher(etPartsAndServiceEmail).setActionHandler(customTextWatcherAction));
    }

    /**
     * Initialize Spinner items and set adapter with it.
     */
    private void setTermsValues() {
        // The terms are offered as strings. The list is copied into an ArrayList because the list
        // from Arrays.asList cannot grow.
        List<String> terms = new ArrayList<>(Arrays.asList("36", "48", "60", "72"));
        // The placeholder goes to index 0, so the terms take indexes 1 to 4 and the spinner shows
        // five entries; loadDefaults selects index 0 when no term is stored.
        terms.add(0, "Select Term");
        String[] array = terms.toArray(new String[0]);
        spinnerTermsAdapter = new CustomAdapter(getContext(), android.R.layout.simple_spinner_item, array, 0);
        spinnerTerms.setAdapter(spinnerTermsAdapter);
    }

    private void setSeekBarDefaultProgress() {
        // Reverse of the seek bar listener: the stored timer picks the step and the label. For
        // example, FIFTEEN_MINUTES gives step 4 and the minutes_left text with 15. A timer not
        // listed leaves step 0 without setting the label.
        TimeoutUtil.Timer timer = TimeoutUtil.Timer.get(preferenceHelper.getDealerTimer());
        int progress = 0;
        switch (timer) {
            case NO_TIME:
                progress = 0;
                tvSeekBar.setText(ResourceUtil.getString(R.string.no_timeout));
                break;
            case THREE_MINUTES:
                progress = 1;
                tvSeekBar.setText(String.format(Locale.US, ResourceUtil.getString(R.string.minutes_left), 3));
                break;
            case FIVE_MINUTES:
                progress = 2;
                tvSeekBar.setText(String.format(Locale.US, ResourceUtil.getString(R.string.minutes_left), 5));
                break;
            case TEN_MINUTES:
                progress = 3;
                tvSeekBar.setText(String.format(Locale.US, ResourceUtil.getString(R.string.minutes_left), 10));
                break;
            case FIFTEEN_MINUTES:
                progress = 4;
                tvSeekBar.setText(String.format(Locale.US, ResourceUtil.getString(R.string.minutes_left), 15));
                break;
            case THIRTY_MINUTES:
                progress = 5;
                tvSeekBar.setText(String.format(Locale.US, ResourceUtil.getString(R.string.minutes_left), 30));
                break;
        }
        seekBarTimeOut.setProgress(progress);
    }

    /**
     * Flips the button's selected flag and passes the new state, so the presenter gets the state
     * now shown on the button.
     */
    private void toggleSelectAll() {
        btnSelectAll.setSelected(!btnSelectAll.isSelected());
        presenter.onClickSelectAllVehicle(btnSelectAll.isSelected());
    }

    /**
     * Load default values from preferences
     */
    private void loadDefaults() {
        // Each setter updates its widget and also writes the preference back. Because
        // isInitialLoad is true here, the email and rate setters also fill their fields.
        setFAndIEmail(preferenceHelper.getEmailFAndI());
        setPartsAndServiceEmail(preferenceHelper.getEmailParts());
        setSalesEmail(preferenceHelper.getEmailSales());
        selectSales(preferenceHelper.getSendToSales());
        selectPart(preferenceHelper.getSendToService());
        selectFAndI(preferenceHelper.getSendToFAndI());
        selectPaymentMethod(PreferenceHelper.Payment.getFromValue(preferenceHelper.getPaymentMethod()));
        setRateValue(preferenceHelper.getInterestRate());
        // A stored 0 means no term, and the placeholder is selected. Any other value is looked up
        // by its text; for example, 48 becomes "48".
        Integer value = preferenceHelper.getPaymentTerms();
        if (value == 0) {
            spinnerTerms.setSelection(0);
        } else {
            if (spinnerTerms.getAdapter().getCount() > 0) {
                selectTermsValue(String.valueOf(value));
            }
        }
        switchPresentation.setChecked(preferenceHelper.getPresentationMode());
        switchOffline.setChecked(preferenceHelper.getSettingOfflineVideo());
    }

    @Override
    public void showMessage(final String message) {
        // Shows the message in a dialog titled "Accessories".
        DialogUtil.show(getContext(), "Accessories", message);
    }

    @Override
    public void loadDealer(final Dealer dealer) {
        tvDealer.setVisibility(View.VISIBLE);
        dealerLayout.setVisibility(View.GONE);
        btnEditDealer.setSelected(false);
        final StringBuilder sb = new StringBuilder();
        if (dealer == null) {
            sb.append("No dealer selected\nClick edit to set dealer.");
        } else {
            sb.append(dealer.getDisplayName());
            if (dealer.getDisplayAddress() != null && !dealer.getDisplayAddress().trim().isEmpty()) {
                sb.append("\n");
                sb.append(dealer.getDisplayAddress());
            }
        }
        tvDealer.setText(sb.toString());
        this.dealer = dealer;
    }

    @Override
    public void showDealerEdit(final Dealer dealer) {
        if (dealerLayout.getVisibility() == View.GONE || dealer == null) {
            tvDealer.setVisibility(View.GONE);
            dealerLayout.setVisibility(View.VISIBLE);
            btnEditDealer.setSelected(true);
        } else {
            loadDealer(dealer);
        }
    }

    @Override
    public void showWaitDialog(final boolean isWait) {
        if (isWait) {
            showWaitDialog();
        } else {
            hideWaitDialog();
        }
    }

    @Override
    public void selectFAndI(final boolean state) {
        btnFAndI.setSelected(state);
        preferenceHelper.setCartSendToFAndI(state);
    }

    private void showWaitDialog() {
        if (progress == null) {
            progress = new SimpleProgressDialog(requireContext());
        }
        progress.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progress != null) {
            if (progress.isShowing()) {
                progress.cancel();
            } else {
                progress.dismiss();
            }
        }
    }

    private void hideWaitDialog() {
        // hide keeps the dialog object for the next showWaitDialog(true).
        progress.hide();
    }

    @Override
    public void selectPart(final boolean state) {
        btnParts.setSelected(state);
        preferenceHelper.setSendToService(state);
    }

    @Override
    public void selectSales(final boolean state) {
        btnSales.setSelected(state);
        preferenceHelper.setSendToSales(state);
    }

    @Override
    public void loadVehicles(final List<Long> years, final Map<Long, List<Map<Long, String>>> vehicles, Map<Long, Long> downloadedVehicles) {
        if (!isDeleteInProcess) {
            if (ResourceUtil.isTablet()) {
                menuContainer.setX(0);
            }

            layoutVehicle.setVisibility(View.VISIBLE);
            btnSelectVehicle.setVisibility(View.GONE);
            vehicleListAdapter = new VehicleListAdapter(requireContext(), years, vehicles, downloadedVehicles);
            vehicleListAdapter.setActionListener(new VehicleListAdapter.ActionListener() {
                @Override
                public void onToggleYear() {
                }

                @Override
                public void onDeleteVehicle(final List<Long> vehicleIds) {
                    // Deletes start from the adapter. The flag is set before the dialog opens, so
                    // the reload after deletion refreshes the current list instead of rebuilding
                    // it.
                    isDeleteInProcess = true;
                    showDeleteVehicleQuestion(vehicleIds);
                }
            });
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            listView.setLayoutManager(layoutManager);
            // Nested scrolling is turned off, so the list does not take scroll gestures from its
            // parent.
            listView.setNestedScrollingEnabled(false);
            listView.setAdapter(vehicleListAdapter);
        } else if (vehicleListAdapter != null) {
            vehicleListAdapter.setYears(years);
            vehicleListAdapter.setYearMap(vehicles);
            vehicleListAdapter.setDownloadedMap(downloadedVehicles);
            presenter.load();
            vehicleListAdapter.notifyDataSetChanged();
            isDeleteInProcess = false;
        }
    }

    private void onScrollChange() {
        linearLayoutParentContainer.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void selectAllVehicle(final boolean selectAll) {
        // Does nothing until loadVehicles has created an adapter.
        if (vehicleListAdapter != null) {
            vehicleListAdapter.setSelectAll(selectAll);
            vehicleListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a new empty list when there is no adapter or it has no items; otherwise it returns
     * the adapter's selected ids.
     */
    private List<Long> buildVehicleIds() {
        List<Long> list = new ArrayList<>();
        if (vehicleListAdapter != null && vehicleListAdapter.getItemCount() > 0) {
            list = vehicleListAdapter.getSelectedVehicleIds();
        }
        return list;
    }

    @Override
    public void prepareDownload(final List<Long> vehicleIds) {
        // Null or empty ids start nothing. Otherwise the ids are unboxed into a long array, the
        // type Bundle.putLongArray needs, and passed to VehicleSelectionActivity.
        if (vehicleIds != null && vehicleIds.size() > 0) {
            long[] ids = new long[vehicleIds.size()];
            for (int count = 0; count < vehicleIds.size(); count++) {
                ids[count] = vehicleIds.get(count);
            }

            final Bundle bundle = new Bundle();
            bundle.putLongArray(BundleKeys.VEHICLE_ID_LIST, ids);
            ActivityUtil.gotoActivity(getActivity(), VehicleSelectionActivity.class, bundle, true);
        }
    }

    private void setVersion() {
        // Shows the app's version name in the version label.
        tvVersion.setText(ActivityUtil.getVersionName(getContext()));
    }

    @Override
    public void loadLastSyncDate(final Date date) {
        // A null date hides the label. Otherwise the label reads "Data as of " followed by the
        // date in DATE_FORMAT.
        if (date == null) {
            tvLastSync.setVisibility(View.GONE);
        } else {
            tvLastSync.setVisibility(View.VISIBLE);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            tvLastSync.setText("Data as of " + simpleDateFormat.format(date));
        }
    }

    @Override
    public void setBackGround(final int total) {
        // The empty placeholder is used only on tablets, where it shows when the total is zero or
        // less.
        if (ResourceUtil.isTablet()) {
            noVehicle.setVisibility(total <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void selectPaymentMethod(final PreferenceHelper.Payment payment) {
        // Only MONTHLY and YEARLY change the two buttons, and they select one button each; the
        // value is stored in every case.
        switch (payment) {
            case MONTHLY:
                btnYearly.setSelected(false);
                btnMonthly.setSelected(true);
                break;
            case YEARLY:
                btnYearly.setSelected(true);
                btnMonthly.setSelected(false);
                break;
        }
        preferenceHelper.setPaymentMethod(payment);
    }

    @Override
    public void setRateValue(final Float value) {
        // The field is rewritten only during the initial load or when it is blank, so calls made
        // while the user types do not replace the text or move the cursor. The preference is
        // written every time.
        if (isInitialLoad || etRate.getText() == null || etRate.getText().toString().trim().isEmpty()) {
            etRate.setText(String.valueOf(value));
        }
        preferenceHelper.setInterestRate(value);
    }

    @Override
    public void selectTermsValue(final String value) {
        if (spinnerTermsAdapter == null || spinnerTermsAdapter.isEmpty()) {
            return;
        }
        // The index is looked up first, but the selection and the stored term change only for
        // all-digit values. "Select Term" is skipped, while "72" selects its entry and stores 72.
        final Integer index = spinnerTermsAdapter.getIndex(spinnerTerms, String.valueOf(value));
        if (TextUtils.isDigitsOnly(value)) {
            spinnerTerms.setSelection(index);
            //Store the term value in preferences
            preferenceHelper.setPaymentTerms(Integer.valueOf(value));
        }
    }

    @Override
    public void setFAndIEmail(final String value) {
        // Fills the field only during the initial load; later calls only persist the value.
        // setPartsAndServiceEmail and setSalesEmail follow the same rule.
        if (isInitialLoad) {
            etFAndIEmail.setText(value);
        }
        preferenceHelper.setEmailFAndI(value);
    }

    @Override
    public void setPartsAndServiceEmail(final String value) {
        if (isInitialLoad) {
            etPartsAndServiceEmail.setText(value);
        }
        preferenceHelper.setEmailParts(value);
    }

    @Override
    public void setSalesEmail(final String value) {
        if (isInitialLoad) {
            etSalesEmail.setText(value);
        }
        preferenceHelper.setEmailSales(value);
    }

    @Override
    public void showDeleteSuccess() {
        // After a delete, the same presenter action as the select vehicle button runs, which
        // reloads the list.
        presenter.onClickSelectVehicle();
    }

    /**
     * Asks before deleting. Delete passes the ids to the presenter. Cancel clears
     * isDeleteInProcess, so the next loadVehicles rebuilds the list. The dialog cannot be
     * cancelled by back presses or outside touches, so those do not close it without running one
     * of its buttons. The message adds "/s" when more than one vehicle is selected.
     */
    private void showDeleteVehicleQuestion(final List<Long> vehicleIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                presenter.deleteVehiclesById(vehicleIds);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                isDeleteInProcess = false;
            }
        });
        builder.setTitle("Confirm");
        String message = String.format("Are you sure to delete vehicle%s?", vehicleIds.size() > 1 ? "/s" : "");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.create().show();
    }


    private void updateScrollIndicator(final ScrollView scrollView, final View btmInd, final View topInd) {
        if (scrollView == null) {
            if (btmInd != null) {
                btmInd.setVisibility(View.GONE);
            }
            if (topInd != null) {
                topInd.setVisibility(View.GONE);
            }
            return;
        }

        final boolean topScroll = scrollView.canScrollVertically(-1);
        if (topScroll) {
            if (topInd != null) {
                topInd.setVisibility(View.VISIBLE);
            }
        } else {
            if (topInd != null) {
                topInd.setVisibility(View.GONE);
            }
        }

        boolean bottomScroll = scrollView.canScrollVertically(1);
        if (bottomScroll) {
            if (btmInd != null) {
                btmInd.setVisibility(View.VISIBLE);
            }
        } else {
            if (btmInd != null) {
                btmInd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set by the host; without it the sell sheet button does nothing.
     */
    public void setCallBack(DealerSettingFragmentCallBack callBack) {
        this.callBack = callBack;
    }
}
