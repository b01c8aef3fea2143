/*
 * Runs the vehicle browsing screen, where one sub-container switches between seven pre-created
 * fragments (settings, dealer settings, cart, accessories, presentation, chart, sell sheet) and a
 * few overlay panels, in response to toolbar menu clicks and EventBus events. All fragments are
 * added and detached in onCreate. switchFragment then detaches whatever currentAttachedTag names
 * and attaches the next fragment, and showVehicle detaches the current one and hides the container
 * so the vehicle view beneath shows again. selectedVehicleId is the shared vehicle state: it is
 * read from the launching intent, changed by events, settings and dealer-mode rules, and broadcast
 * to listeners by changeVehicle. Cart edits go through the accessory model, and the cart count
 * badge is reloaded after each one.
 */
package com.prirario.accessories.view.vehicle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.prirario.accessories.BaseActivity;
import com.prirario.accessories.R;
import com.prirario.accessories.util.BundleKeys;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.util.UpdateManager;
import com.prirario.accessories.view.accessory.AccessoryFragment;
import com.prirario.accessories.view.accessory.AccessoryModelImpl;
import com.prirario.accessories.view.cart.CartFragment;
import com.prirario.accessories.view.cart.OrderCompletePanel;
import com.prirario.accessories.view.chart.ApplicationChartFragment;
import com.prirario.accessories.view.dealerSetting.DealerSettingFragment;
import com.prirario.accessories.view.dealerSetting.DealerSettingFragmentCallBack;
import com.prirario.accessories.view.dialog.DealerCheckDialogFragment;
import com.prirario.accessories.view.presentation.PresentationFragment;
import com.prirario.accessories.view.sellsheet.SellSheetCallBack;
import com.prirario.accessories.view.sellsheet.SellSheetFragment;
import com.prirario.accessories.view.setting.DealerListPanel;
import com.prirario.accessories.view.setting.SettingFragment;
import com.prirario.accessories.view.vehicleSelection.VehicleSelectionActivity;
import com.prirario.accessories.view.video.VideoActivity;
import com.prirario.dao.CartItemDao;
import com.prirario.dao.DaoFactory;
import com.prirario.dao.DealerDao;
import com.prirario.dao.VehicleDao;
import com.prirario.events.ActivityEvent;
import com.prirario.events.OnActivateTimeout;
import com.prirario.events.OnAddProductToCartEvent;
import com.prirario.events.OnCartClearedEvent;
import com.prirario.events.OnCartUpdate;
import com.prirario.events.OnCartUpdateTablet;
import com.prirario.events.OnCategoryClickEvent;
import com.prirario.events.OnDealerListQueryFinish;
import com.prirario.events.OnFocusChangeEvent;
import com.prirario.events.OnLayoutDone;
import com.prirario.events.OnLoadCartCountEvent;
import com.prirario.events.OnOrderSubmitComplete;
import com.prirario.events.OnPresentationChangeVehicle;
import com.prirario.events.OnPresentationSelectVehicle;
import com.prirario.events.OnReachedTimeout;
import com.prirario.events.OnRemoveProductToCart;
import com.prirario.events.OnSelectedDealerChange;
import com.prirario.events.OnSelectedVehicleChange;
import com.prirario.events.OnSettingClose;
import com.prirario.events.OnShowVehicle;
import com.prirario.events.OnShowVehicleDetails;
import com.prirario.events.OnUpdateProductInfo;
import com.prirario.events.OnViewCartEvent;
import com.prirario.events.OnViewChart;
import com.prirario.events.OnViewSettingsPage;
import com.prirario.events.OnWatchVideoClick;
import com.prirario.exception.DaoException;
import com.prirario.exception.RemoteServiceException;
import com.prirario.model.CartItem;
import com.prirario.model.Dealer;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.CustomScrollableView;
import com.prirario.util.android.DialogUtil;
import com.prirario.util.android.LogUtil;
import com.prirario.util.android.OrientationUtil;
import com.prirario.util.android.ProgressBarUtil;
import com.prirario.widget.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view side of the presenter contract: the presenter is built with this activity in
 * onCreate and reports back through showProgress, hideProgress and showMessage.
 */
public class VehicleActivity extends BaseActivity implements MainVehicleContract.View {

    /**
     * Each tag is both the fragment-manager tag given in onCreate and a possible value of
     * currentAttachedTag, so each must stay unique for findFragmentByTag to return the intended
     * fragment.
     */
    private final String TAG_SETTING = "tagSetting";
    private final String TAG_DEALER_SETTING = "tagDealerSetting";
    private final String TAG_CART = "tagCart";
    private final String TAG_CHART = "tagChart";
    private final String TAG_ACCESSORIES = "tagAccessories";
    private final String TAG_VIDEO = "tagVideo";
    private final String TAG_PRESENTATION = "tagPresentation";
    private final String TAG_SELLSHEET = "tagSellSheet";
    /**
     * Static so that the static StaticAsyncTask can dismiss it in onPostExecute without holding
     * the activity; saveSelectedDealer assigns it before starting the task.
     */
    private static ProgressBarUtil progressBarUtil;

    /**
     * The settings, cart and car containers are the three navigation items recoloured by
     * onMenuSelectState; clearMenuContainer is only shown or hidden, following the cart count.
     */
    private LinearLayout settingsMenuContainer;
    private LinearLayout cartMenuContainer;
    private LinearLayout carMenuContainer;
    private LinearLayout clearMenuContainer;
    private LinearLayout scrollSubContainer;
    private FrameLayout layoutSubContainer;
    private ImageView imgLogo;
    private CustomScrollableView customScrollableView;

    private SettingFragment settingFragment;
    private DealerSettingFragment dealerSettingFragment;
    private CartFragment cartFragment;
    private AccessoryFragment accessoryFragment;
    private PresentationFragment presentationFragment;
    private ApplicationChartFragment chartFragment;
    private SellSheetFragment sellSheetFragment;

    private DealerListPanel dealerListPanel;
    private OrderCompletePanel orderCompletePanel;
    private NoVehiclePanel noVehiclePanel;

    private TextView tvCartCount;
    /**
     * Tag of the fragment attached in the sub-container, or null while the vehicle view shows;
     * switchFragment and showVehicle detach by this tag, so it must be set right after each
     * attach.
     */
    private String currentAttachedTag;
    private String selectedModel;
    /**
     * Null until the first resume; changeVehicle turns null into -1, and a launching intent
     * without the id key yields 0.
     */
    private Long selectedVehicleId;
    /**
     * Vehicle picked from the presentation fragment; in presentation mode toggleVehicle shows the
     * vehicle only when this is set and still in the stored list.
     */
    private Long presentingVehicleId;
    private MainVehicleContract.Presenter presenter;
    private SimpleProgressDialog progressDialog;
    /**
     * Set by saveSelectedDealer so that the next showVehicle rebroadcasts the vehicle; showVehicle
     * clears it again.
     */
    private boolean isDealerChange;
    /**
     * Computed by toggleVehicle in dealer mode; while false, showVehicle rebroadcasts the vehicle.
     * Outside dealer mode it keeps its earlier value, starting as false.
     */
    private boolean isVehicleExisting;

    private PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets and TVs are locked to landscape and phones to portrait before the layout is
        // inflated.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isTV = getResources().getBoolean(R.bool.isTV);
        if (isTablet || isTV) {
            OrientationUtil.lockOrientationLandscape(VehicleActivity.this);
        } else {
            OrientationUtil.lockOrientationPortrait(VehicleActivity.this);
        }
        setContentView(R.layout.activity_vehicle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // ADJUST_PAN pans the window instead of resizing it when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        preferenceHelper = PreferenceHelper.getInstance();
        initUI();

        // Each fragment is created once here; the show methods fall back to findFragmentByTag only
        // when a field is null.
        settingFragment = new SettingFragment();
        cartFragment = new CartFragment();
        accessoryFragment = new AccessoryFragment();
        dealerSettingFragment = new DealerSettingFragment();
        presentationFragment = new PresentationFragment();
        chartFragment = new ApplicationChartFragment();
        sellSheetFragment = new SellSheetFragment();
        // Going back from the sell sheet takes the same path as the settings menu, so in dealer
        // mode the dealer number is checked again.
        sellSheetFragment.setCallBack(new SellSheetCallBack() {
            @Override
            public void sellSheetBack() {
                toggleSettingPanel(settingsMenuContainer);
            }
        });
        dealerSettingFragment.setCallBack(new DealerSettingFragmentCallBack() {
            @Override
            public void dealerSettingClickSellSheet() {
                Log.i("Debug", "Start view sel sheet");
                showSellSheet();
            }
        });
        // Adding and detaching in one transaction creates each fragment and registers its tag
        // without placing its view in the container; switchFragment later attaches them one at a
        // time.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.subContainer, cartFragment, TAG_CART);
        transaction.add(R.id.subContainer, accessoryFragment, TAG_ACCESSORIES);
        transaction.add(R.id.subContainer, settingFragment, TAG_SETTING);
        transaction.add(R.id.subContainer, dealerSettingFragment, TAG_DEALER_SETTING);
        transaction.add(R.id.subContainer, presentationFragment, TAG_PRESENTATION);
        transaction.add(R.id.subContainer, chartFragment, TAG_CHART);
        transaction.add(R.id.subContainer, sellSheetFragment, TAG_SELLSHEET);

        //detach fragment to create but not add its view on this activity
        transaction.detach(cartFragment);
        transaction.detach(accessoryFragment);
        transaction.detach(settingFragment);
        transaction.detach(dealerSettingFragment);
        transaction.detach(presentationFragment);
        transaction.detach(chartFragment);
        transaction.detach(sellSheetFragment);
        transaction.commit();

        progressDialog = new SimpleProgressDialog(this);
        // The presenter keeps this activity as its view; its callbacks land in showProgress,
        // hideProgress and showMessage.
        presenter = new MainVehiclePresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume so cart changes made on other screens show in the badge.
        loadCartCount();

        // The id is read from the launching intent on the first resume only, so an id chosen
        // since is kept. Bundle.getLong gives 0 when the key is absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && selectedVehicleId == null) {
            selectedVehicleId = bundle.getLong(BundleKeys.VEHICLE_ID);
        }
        // initUser broadcasts the vehicle (or shows the no-vehicle panel) before the car menu is
        // marked selected; in presentation mode toggleVehicle then picks between the presentation
        // fragment and the vehicle view.
        initUser();
        onMenuSelectState(carMenuContainer, true);
        if (preferenceHelper.getPresentationMode()) {
            toggleVehicle();
        }
        // The keyboard-hiding touch listeners are set again on the whole view tree at each resume.
        setupKeyboard(findViewById(R.id.parent));

    }

    /**
     * In dealer mode an empty vehicle table shows the no-vehicle panel instead of broadcasting a
     * vehicle, and the inactivity timeout is turned off either way; outside dealer mode the
     * vehicle is always broadcast. Any failure ends in a message dialog rather than a thrown
     * error.
     */
    private void initUser() {
        try {
            if (preferenceHelper.getInDealerMode()) {
                VehicleDao vehicleDao = DaoFactory.getDao(VehicleDao.class);
                List<Vehicle> vehicles = vehicleDao.list(Vehicle.class);
                if (vehicles != null && vehicles.size() > 0) {
                    changeVehicle();
                } else {
                    showNoVehiclePanel();
                }
                EventBus.getDefault().post(new OnActivateTimeout(false));
            } else {
                changeVehicle();

            }
        } catch (DaoException e) {
            DialogUtil.show(this, "Accessories", e.getMessage());
        } catch (Throwable e) {
            DialogUtil.show(this, "Accessories", e.getMessage());
        }
    }

    /**
     * Broadcasts the current model and id to listeners as an OnStartEvent. A null id becomes -1
     * first, so listeners always get a long; for example, a first launch with no extras posts id
     * -1 and a null model.
     */
    private void changeVehicle() {
        if (selectedVehicleId == null) {
            selectedVehicleId = -1L;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BundleKeys.VEHICLE_MODEL, selectedModel);
        bundle.putLong(BundleKeys.VEHICLE_ID, selectedVehicleId);
        LogUtil.debug("Vehicle Activity's Vehicle Id : " + selectedVehicleId);
        EventBus.getDefault().post(new ActivityEvent.OnStartEvent(bundle));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewChart(OnViewChart event) {
        if (event != null && event.getChartURL() != null && !event.getChartURL().trim().isEmpty()) {
            removeFloatingPanels();
            if (chartFragment == null) {
                chartFragment = (ApplicationChartFragment) getSupportFragmentManager().findFragmentByTag(TAG_CHART);
            }
            if (chartFragment != null) {
                chartFragment.setUrl(event.getChartURL());
                switchFragment(chartFragment);
                currentAttachedTag = TAG_CHART;

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedVehicleChange(OnSelectedVehicleChange event) {
        if (event != null) {
            selectedVehicleId = event.getVehicleId();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryClick(OnCategoryClickEvent event) {
        if (event != null) {
            if (ResourceUtil.isTablet()) {
                toggleAccessory(event.getCategory(), event.getProduct());
            } else {
                toggleVehicle();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchVideoClick(OnWatchVideoClick event) {
        if (event != null) {
            String url = event.getVideo();
            if (event.isYouTubeVideo()) {
                openYoutubeVideo(url);
            } else {
                toggleVideo(url);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddProductToCart(OnAddProductToCartEvent event) {
        try {
            Product product = event.getProduct();
            List<Product> selectedReqProducts = event.getSelectedReqProducts();
            removeAllProductInCart(product);
            addAllProductInCart(product, selectedReqProducts);
            loadCartCount();
        } catch (DaoException dex) {
            DialogUtil.show(this, "Accessories", "Error adding product to cart");
        } catch (Throwable e) {
            LogUtil.error(e.getMessage(), e);
        }
    }

    /**
     * Removes the product together with every product named in its required CSV.
     */
    private void removeAllProductInCart(Product product) throws Exception {
        AccessoryModelImpl model = new AccessoryModelImpl();
        // The LinkedHashSet merges entries that are equal as Products and keeps insertion order,
        // the main product first.
        Set<Product> productsToRemove = new LinkedHashSet<>();
        if (product != null) {
            productsToRemove.add(product);
        }
        if (product != null && product.getRequiredCsv() != null && !product.getRequiredCsv().trim().isEmpty()) {
            // The CSV is split on commas into op codes, for example "A,B" into [A, B], and the
            // matching products are looked up by those codes.
            List<String> opCodes = Arrays.asList(product.getRequiredCsv().split(","));
            List<Product> products = model.getProductByOPCodes(opCodes);
            if (products != null) {
                productsToRemove.addAll(products);
            }
        }
        // Called even when the set is empty, which happens when the product is null.
        model.removeProductsFromCart(productsToRemove);
    }

    /**
     * Adds the main product and the chosen required products as one set; a null product or a null
     * list is skipped, and duplicates are merged by the set.
     */
    private void addAllProductInCart(Product product, List<Product> reqProducts) throws Exception {
        AccessoryModelImpl model = new AccessoryModelImpl();
        Set<Product> productToAdd = new LinkedHashSet<>();
        //add the main product
        if (product != null) {
            productToAdd.add(product);
        }
        //add required products
        if (reqProducts != null) {
            productToAdd.addAll(reqProducts);
        }
        model.addProductsToCart(productToAdd);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveProductToCart(OnRemoveProductToCart event) {
        Product product = event.getProduct();
        try {
            removeAllProductInCart(product);
            loadCartCount();
        } catch (DaoException e) {
            DialogUtil.show(this, "Accessories", "Error removing product from cart");
        } catch (Throwable e) {
            LogUtil.error(e.getMessage(), e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewCart(OnViewCartEvent event) {
        if (event != null) {
            if (event.getProduct() != null) {
                toggleCartPanel(event.getProduct());
            } else {
                toggleCartPanel(null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewSettings(OnViewSettingsPage event) {
        if (event != null) {
            toggleSettingPanel(settingsMenuContainer);
            if (event.getNextAction() != null && event.getNextAction().equalsIgnoreCase("addVehicle")) {
                settingAddVehicle();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPresentationSelectVehicle(OnPresentationSelectVehicle event) {
        if (event != null) {
            presentingVehicleId = event.getVehicleId();
            selectedVehicleId = event.getVehicleId();
            changeVehicle();
            toggleVehicle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPresentationChangeVehicle(OnPresentationChangeVehicle event) {
        presentingVehicleId = null;
        toggleVehicle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCartLayoutDone(OnLayoutDone event) {
        if (event != null) {
            setupKeyboard(findViewById(R.id.parent));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSettingClose(OnSettingClose event) {
        if (event != null) {
            showVehicle();
        }
    }


    private void initUI() {
        settingsMenuContainer = (LinearLayout) findViewById(R.id.moreMenuContainer);
        cartMenuContainer = (LinearLayout) findViewById(R.id.cartMenuContainer);
        carMenuContainer = (LinearLayout) findViewById(R.id.carMenuContainer);
        clearMenuContainer = (LinearLayout) findViewById(R.id.clearMenuContainer);
        scrollSubContainer = (LinearLayout) findViewById(R.id.scrollSubContainer);
        tvCartCount = (TextView) findViewById(R.id.textViewCount);
        layoutSubContainer = (FrameLayout) findViewById(R.id.subContainer);
        imgLogo = (ImageView) findViewById(R.id.imageViewLogo);
        customScrollableView = (CustomScrollableView) findViewById(R.id.customScrollView);

        // The count badge stays hidden until loadCartCount finds at least one cart item.
        tvCartCount.setVisibility(View.GONE);

        // One listener serves every menu and dispatches by view id; the logo and the car menu both
        // fall through to the last branch, which returns to the vehicle view.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == settingsMenuContainer.getId()) {
                    toggleSettingPanel(view);
                } else if (view.getId() == cartMenuContainer.getId()) {
                    onToggleMenu(view);
                    toggleCartPanel(null);
                } else if (view.getId() == clearMenuContainer.getId()) {
                    showRemovedAllCartItem();
                } else {
                    onToggleMenu(view);
                    toggleVehicle();
                }
            }
        };

        settingsMenuContainer.setOnClickListener(clickListener);
        cartMenuContainer.setOnClickListener(clickListener);
        carMenuContainer.setOnClickListener(clickListener);
        clearMenuContainer.setOnClickListener(clickListener);
        imgLogo.setOnClickListener(clickListener);

        // A long press on the settings menu shows the two configured server URLs in a dialog.
        View.OnLongClickListener longclickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showServer();
                return true;
            }
        };

        settingsMenuContainer.setOnLongClickListener(longclickListener);
    }

    private void showServer() {
        String text = ResourceUtil.getString(R.string.base_server_url) + "\n" + ResourceUtil.getString(R.string.resources_url);
        DialogUtil.show(this, "Accessories", text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusChange(OnFocusChangeEvent event) {
        if (event != null && event.getView() != null) {
            ActivityUtil.hideKeyboardByView(this, event.getView());
        }
    }


    /**
     * A null change means "select", so the tapped menu is highlighted and the other menus are
     * cleared.
     */
    private void onToggleMenu(View view) {
        onMenuSelectState(view, null);
    }

    /**
     * A null or true change highlights the view if it is not already selected, and false clears
     * it; every other visible nav is then cleared in either case. The logo is never recoloured,
     * but passing it still clears all navs. For example, showSellSheet passes the settings menu
     * with false, which leaves all three navs cleared. Each menu must be a LinearLayout holding
     * children tagged "menu_name" and "menu_image".
     */
    private void onMenuSelectState(View view, @Nullable Boolean change) {
        // clearMenuContainer is not in this list, so it is never recoloured here.
        List<LinearLayout> navs = new ArrayList<>(Arrays.asList(settingsMenuContainer, cartMenuContainer, carMenuContainer));
        if (view.getId() != imgLogo.getId()) {
            LinearLayout menu = (LinearLayout) view;
            // Equivalent to change being null or true.
            if ((change != null && change) || (change == null)) {
                if (!menu.isSelected()) {
                    menu.setSelected(true);
                    menu.setBackgroundColor(ResourceUtil.getColor(R.color.colorWhite));
                    TextView textViewName = (TextView) menu.findViewWithTag("menu_name");
                    ImageView imageView = (ImageView) menu.findViewWithTag("menu_image");
                    textViewName.setTextColor(ResourceUtil.getColor(R.color.colorPrimary));
                    imageView.setColorFilter(ContextCompat.getColor(this, (R.color.colorPrimary)));
                }
            } else {
                menu.setSelected(false);
                menu.setBackgroundColor(ResourceUtil.getColor(android.R.color.transparent));
                TextView textViewName = (TextView) menu.findViewWithTag("menu_name");
                ImageView imageView = (ImageView) menu.findViewWithTag("menu_image");
                textViewName.setTextColor(ResourceUtil.getColor(R.color.colorWhite));
                imageView.setColorFilter(ContextCompat.getColor(this, (R.color.colorWhite)));
            }
        }
        //update menu state
        for (LinearLayout nav : navs) {
            if (nav.getVisibility() != View.GONE) {
                if (nav.getId() != view.getId()) {
                    nav.setSelected(false);
                    nav.setBackgroundColor(ResourceUtil.getColor(android.R.color.transparent));
                    TextView textViewName = (TextView) nav.findViewWithTag("menu_name");
                    ImageView imageView = (ImageView) nav.findViewWithTag("menu_image");
                    textViewName.setTextColor(ResourceUtil.getColor(R.color.colorWhite));
                    imageView.setColorFilter(ContextCompat.getColor(this, (R.color.colorWhite)));
                }
            }
        }
    }

    /**
     * In dealer mode, a dealer-number dialog gates the panel. On success it highlights the menu,
     * picks a vehicle if none is chosen, rebroadcasts it and shows dealer settings; on failure it
     * closes the dialog and shows an alert. Outside dealer mode, general settings open with no
     * check.
     */
    private void toggleSettingPanel(View menuView) {
        //check dealer number if in dealer mode
        if (preferenceHelper.getInDealerMode()) {
            final DealerCheckDialogFragment dialogFragment = new DealerCheckDialogFragment();
            dialogFragment.setActionItemListener(new DealerCheckDialogFragment.ActionItemListener() {
                @Override
                public void onVerified(boolean passed) {
                    if (passed) {
                        if (menuView != null) {
                            VehicleActivity.this.onToggleMenu(menuView);
                        }
                        if (!ResourceUtil.isTablet()) {
                            // On phones the layoutRequired view is hidden before a panel opens.
                            VehicleActivity.this.findViewById(R.id.layoutRequired).setVisibility(View.GONE);
                        }
                        // loadFirstVehicle may already call changeVehicle, so the vehicle can be
                        // broadcast twice in a row here.
                        loadFirstVehicle();
                        changeVehicle();

                        showDealerSetting();
                        dialogFragment.dismiss();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(VehicleActivity.this);
                        builder.setTitle("Accessories");
                        builder.setMessage("Invalid dealer number.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogFragment.dismiss();
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "dealerNumberCheck");
        } else {
            if (!ResourceUtil.isTablet()) {
                findViewById(R.id.layoutRequired).setVisibility(View.GONE);
            }
            onToggleMenu(menuView);
            showSetting();
        }
    }

    /**
     * Acts only when no vehicle is chosen (null or -1) and picks the first vehicle returned by
     * listByDescOrder. For example, ids [9, 4] give 9 and a broadcast; an empty list leaves the id
     * null and broadcasts nothing. Failures are only printed.
     */
    private void loadFirstVehicle() {
        if (selectedVehicleId == null || selectedVehicleId == -1) {
            try {
                VehicleDao vehicleDao = DaoFactory.getDao(VehicleDao.class);
                Long firstId = null;
                List<Vehicle> vehicles = vehicleDao.listByDescOrder();
                if (!vehicles.isEmpty()) {
                    firstId = vehicles.get(0).getId();
                }
                selectedVehicleId = firstId;
                if (firstId != null) {
                    changeVehicle();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * After closing overlays, nothing more happens if settings are already attached. Otherwise
     * settings are attached and then given the current vehicle id.
     */
    private void showSetting() {

        removeFloatingPanels();

        //if currently not show
        if (!TAG_SETTING.equals(currentAttachedTag)) {
            if (settingFragment == null) {
                settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING);
            }
            switchFragment(settingFragment);
            settingFragment.setSelectedVehicleId(selectedVehicleId);
            currentAttachedTag = TAG_SETTING;
            onMenuSelectState(settingsMenuContainer, true);
        }
    }

    /**
     * Attaches dealer settings unless they are already showing, and keeps the settings menu
     * highlighted.
     */
    private void showDealerSetting() {

        removeFloatingPanels();

        //if currently not show
        if (!TAG_DEALER_SETTING.equals(currentAttachedTag)) {
            if (dealerSettingFragment == null) {
                dealerSettingFragment = (DealerSettingFragment) getSupportFragmentManager().findFragmentByTag(TAG_DEALER_SETTING);
            }
            switchFragment(dealerSettingFragment);
            currentAttachedTag = TAG_DEALER_SETTING;
            onMenuSelectState(settingsMenuContainer, true);
        }
    }

    /**
     * Attaches the sell sheet unless it is already showing; passing false clears the settings
     * highlight, so no nav stays selected.
     */
    private void showSellSheet() {
        removeFloatingPanels();
        if (!TAG_SELLSHEET.equals(currentAttachedTag)) {
            if (sellSheetFragment == null) {
                sellSheetFragment = (SellSheetFragment) getSupportFragmentManager().findFragmentByTag(TAG_DEALER_SETTING);
            }
            switchFragment(sellSheetFragment);
            currentAttachedTag = TAG_SELLSHEET;
            onMenuSelectState(settingsMenuContainer, false);
        }
    }


    /**
     * Attaches the cart unless it is already showing. The clear button is then shown only when the
     * count badge is visible, that is, when the cart holds items.
     */
    private void toggleCartPanel(Product product) {
        removeFloatingPanels();
        if (!ResourceUtil.isTablet()) {
            findViewById(R.id.layoutRequired).setVisibility(View.GONE);
        }
        if (!TAG_CART.equals(currentAttachedTag)) {
            if (cartFragment == null) {
                cartFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag(TAG_CART);
            }
            switchFragment(cartFragment);
            currentAttachedTag = TAG_CART;
            onMenuSelectState(cartMenuContainer, true);
        }
        if (tvCartCount.getVisibility() == View.VISIBLE) {
            clearMenuContainer.setVisibility(View.VISIBLE);
        } else {
            clearMenuContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the accessory fragment even when it is already attached and always leaves no nav
     * highlighted.
     */
    private void toggleAccessory(String category, Product product) {
        if (accessoryFragment == null) {
            accessoryFragment = (AccessoryFragment) getSupportFragmentManager().findFragmentByTag(TAG_ACCESSORIES);
        }
        switchFragment(accessoryFragment);
        // For NO_CHANGE, category and product are passed as null, so only the vehicle is set.
        if (OnCategoryClickEvent.NO_CHANGE.equals(category)) {
            //keep the fragment's own vehicle id if it already has one
            if (accessoryFragment.getVehicleId() == null) {
                accessoryFragment.setVehicleInfo(selectedVehicleId, null, null);
            } else {
                accessoryFragment.setVehicleInfo(accessoryFragment.getVehicleId(), null, null);
            }
        } else {
            accessoryFragment.setVehicleInfo(selectedVehicleId, category, product);
        }
        currentAttachedTag = TAG_ACCESSORIES;
        onMenuSelectState(carMenuContainer, false);
    }

    private void toggleVideo(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(BundleKeys.VEHICLE_VIDEO, url);
        ActivityUtil.gotoActivity(this, VideoActivity.class, bundle);
    }

    /**
     * If no installed app can open the URL, startActivity throws and a message dialog is shown
     * instead.
     */
    private void openYoutubeVideo(String url) {
        String videoUrl = url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
        try {
            startActivity(intent);
        } catch (Exception ex) {
            DialogUtil.show(this, "Accessories", "Unable to show video.");
        }
    }

    /**
     * Returns to the vehicle view. In dealer mode it first checks the chosen vehicle against the
     * stored list. For example, with ids [7, 5] and a selected 3 outside presentation mode, no
     * match is found, so the id becomes 7 and showVehicle rebroadcasts it because
     * isVehicleExisting is false. In presentation mode it matches presentingVehicleId instead and
     * shows the presentation fragment until one is picked. Failures show a message dialog.
     */
    private void toggleVehicle() {
        if (!ResourceUtil.isTablet()) {
            findViewById(R.id.layoutRequired).setVisibility(View.GONE);
        }
        removeFloatingPanels();
        // Posted before the mode checks, so listeners hear it even when the no-vehicle panel ends
        // up showing.
        EventBus.getDefault().post(new OnShowVehicle());
        try {
            if (preferenceHelper.getInDealerMode()) {
                EventBus.getDefault().post(new OnActivateTimeout(false));
                VehicleDao vehicleDao = DaoFactory.getDao(VehicleDao.class);
                List<Vehicle> vehicles = vehicleDao.listByDescOrder();
                if (vehicles != null && vehicles.size() > 0) {
                    Long firstId = null;
                    isVehicleExisting = false;
                    for (Vehicle model : vehicles) {
                        if (preferenceHelper.getPresentationMode()) {
                            if (model.getId().equals(presentingVehicleId)) {
                                isVehicleExisting = true;
                                break;
                            }
                        } else {
                            if (model.getId().equals(selectedVehicleId)) {
                                isVehicleExisting = true;
                                break;
                            }
                        }
                    }
                    if (preferenceHelper.getPresentationMode()) {
                        // In presentation mode selectedVehicleId is only filled when unset,
                        // whichever vehicle is being presented.
                        if (selectedVehicleId == null || selectedVehicleId == -1) {
                            if (!vehicles.isEmpty()) {
                                firstId = vehicles.get(0).getId();
                            }
                            selectedVehicleId = firstId;
                        }
                        if (presentingVehicleId != null && isVehicleExisting) {
                            showVehicle();
                        } else {
                            showPresentationMode();
                            onMenuSelectState(carMenuContainer, true);
                        }
                    } else {
                        if (!isVehicleExisting) {
                            if (!vehicles.isEmpty()) {
                                firstId = vehicles.get(0).getId();
                            }
                            selectedVehicleId = firstId;
                        }
                        // Outside presentation mode the vehicle view always follows, once the id
                        // has been corrected to a stored vehicle.
                        showVehicle();
                    }
                } else {
                    showNoVehiclePanel();
                    currentAttachedTag = null;
                    onMenuSelectState(carMenuContainer, true);
                }
            } else {
                showVehicle();
            }
            // Every path that does not fail ends with the car menu highlighted.
            onMenuSelectState(carMenuContainer, true);
        } catch (DaoException e) {
            DialogUtil.show(this, "Accessories", e.getMessage());
        } catch (Throwable e) {
            DialogUtil.show(this, "Accessories", e.getMessage());
        }
    }

    /**
     * Attaches the presentation fragment even if it is already attached, after removing any
     * overlay.
     */
    private void showPresentationMode() {
        removeFloatingPanels();
        if (presentationFragment == null) {
            presentationFragment = (PresentationFragment) getSupportFragmentManager().findFragmentByTag(TAG_PRESENTATION);
        }
        switchFragment(presentationFragment);
        currentAttachedTag = TAG_PRESENTATION;
        onMenuSelectState(carMenuContainer, true);
    }


    /**
     * Acts only while the sub-container is visible, so when the vehicle view already shows nothing
     * happens and nothing is broadcast. Leaving settings adopts the id chosen there: a match keeps
     * the current id, while a different id or null replaces it and triggers a rebroadcast. For
     * example, with 5 selected and 8 chosen in settings, the id becomes 8 and changeVehicle runs.
     */
    private void showVehicle() {
        if (scrollSubContainer.getVisibility() == View.VISIBLE) {
            scrollSubContainer.setVisibility(View.GONE);
            boolean hasDifferentVehicleId = false;
            if (TAG_SETTING.equals(currentAttachedTag)) {
                SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING);
                if (settingFragment != null) {
                    Long newVehicleId = settingFragment.getSelectedVehicleId();
                    if (newVehicleId != null && newVehicleId.equals(selectedVehicleId)) {
                        hasDifferentVehicleId = false;
                    } else {
                        selectedVehicleId = newVehicleId;
                        hasDifferentVehicleId = true;
                    }

                }
            }
            // Also rebroadcasts after a dealer change or when toggleVehicle found the chosen
            // vehicle missing.
            if (isDealerChange || hasDifferentVehicleId || !isVehicleExisting) {
                changeVehicle();
            }
            if (currentAttachedTag != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.detach(getSupportFragmentManager().findFragmentByTag(currentAttachedTag));
                // commitAllowingStateLoss lets the detach run even after the state is saved, and
                // the pending transaction runs at once so later calls see an empty container.
                transaction.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
            // The one-shot dealer-change flag and the tag are cleared together, which marks the
            // vehicle view as current.
            isDealerChange = false;
            currentAttachedTag = null;
            onMenuSelectState(carMenuContainer, true);
            // Listeners are told to refresh product info each time the vehicle view returns.
            EventBus.getDefault().post(new OnUpdateProductInfo());
        }
    }

    /**
     * Shows the container, detaches the fragment named by the current tag and attaches the given
     * one in one transaction, executed at once. It reads the old tag, so callers update
     * currentAttachedTag only after calling it.
     */
    private void switchFragment(Fragment fragment) {
        scrollSubContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentAttachedTag != null) {
            transaction.detach(getSupportFragmentManager().findFragmentByTag(currentAttachedTag));
        }
        transaction.attach(fragment);
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onLoadCartCount(OnLoadCartCountEvent event) {
        if (event != null) {
            loadCartCount();
        }
    }

    /**
     * A positive count is written into the badge, for example 3 as "3", and both the badge and the
     * clear button are shown; zero hides both. Tablet and phone listeners each get their own
     * update event. Only a DaoException shows a dialog.
     */
    private void loadCartCount() {
        try {
            CartItemDao cartItemDao = DaoFactory.getDao(CartItemDao.class);
            int count = cartItemDao.cartCount();
            if (count > 0) {
                tvCartCount.setText(String.valueOf(count));
                tvCartCount.setVisibility(View.VISIBLE);
                clearMenuContainer.setVisibility(View.VISIBLE);
            } else {
                tvCartCount.setVisibility(View.GONE);
                clearMenuContainer.setVisibility(View.GONE);
            }
            if (ResourceUtil.isTablet()) {
                EventBus.getDefault().post(new OnCartUpdateTablet());
            } else {
                EventBus.getDefault().post(new OnCartUpdate());
            }
        } catch (DaoException dex) {
            DialogUtil.show(this, "Accessories", "Error loading cart count");
        } catch (Throwable e) {
            LogUtil.error(e.getMessage(), e);
        }
    }

    /**
     * Replaces all stored dealers with the chosen one, shows progress and starts the price
     * download on the thread-pool executor. isDealerChange makes the next showVehicle rebroadcast
     * the vehicle. The dealer list panel is removed whether the save succeeds, fails or gets a
     * null dealer.
     */
    private void saveSelectedDealer(Dealer dealer) {
        if (dealer == null) {
            DialogUtil.show(this, "Accessories", "Invalid dealer record");
        } else {
            try {
                DealerDao dao = DaoFactory.getDao(DealerDao.class);
                dao.deleteAllDealer();
                dao.save(dealer);

                progressBarUtil = ProgressBarUtil.create(this);
                progressBarUtil.show("Downloading product prices...");
                isDealerChange = true;
                new StaticAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (DaoException dex) {
                DialogUtil.show(this, "Accessories", "Error saving dealer. " + dex.getMessage());
            } catch (Throwable e) {
                DialogUtil.show(this, "Accessories", "Error saving dealer. " + e.getMessage());
            }
        }
        layoutSubContainer.removeView(dealerListPanel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNearestDealerFinishQuery(OnDealerListQueryFinish event) {
        if (dealerListPanel == null) {
            dealerListPanel = new DealerListPanel(this);
            dealerListPanel.setEventHandler(new DealerListPanel.DealerListPanelEventHandler() {

                @Override
                public void onBackClick() {
                    layoutSubContainer.removeView(dealerListPanel);
                }

                @Override
                public void onSelectDealer(Dealer dealer) {
                    saveSelectedDealer(dealer);
                }
            });
        }
        dealerListPanel.setDealerList(event.getList());
        layoutSubContainer.addView(dealerListPanel);

        // The soft keyboard is closed so it does not cover the dealer list.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderSubmitComplete(OnOrderSubmitComplete event) {
        if (orderCompletePanel == null) {
            orderCompletePanel = new OrderCompletePanel(this);

            orderCompletePanel.setEvent(new OrderCompletePanel.OrderCompletePanelEvent() {
                @Override
                public void onClickHomeBtn() {
                    toggleVehicle();
                }

                @Override
                public void sendToCustomer(Orders orders, List<OrderDetail> orderDetails) {
                    if (preferenceHelper.getInDealerMode()) {
                        EventBus.getDefault().post(new OnActivateTimeout(false));
                    }
                    presenter.sendOrderToCustomer(orders, orderDetails);
                }

            });
        }
        orderCompletePanel.setDealer(event.getDealer(), event.getAlternativeContact());
        orderCompletePanel.setOrders(event.getOrders(), event.getItems());
        layoutSubContainer.addView(orderCompletePanel);

        if (preferenceHelper.getInDealerMode()) {
            EventBus.getDefault().post(new OnActivateTimeout(true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowProductDetail(OnShowVehicleDetails event) {
        if (event != null && event.getProductVehicle() != null) {
            //change vehicle
            Long vehicleId = event.getProductVehicle().getVehicleId().getId();
            Vehicle vehicle = event.getProductVehicle().getVehicleId();
            // Model and type are joined with a space and trimmed, so an empty or missing type
            // leaves no trailing space.
            selectedModel = (vehicle.getModel() + " " + (vehicle.getType() == null ? "" : vehicle.getType())).trim();
            if (!selectedVehicleId.equals(vehicleId)) {
                selectedVehicleId = vehicleId;
            }
            changeVehicle();

            toggleVehicle();
            if (!ResourceUtil.isTablet()) {
                VehicleActivityFragment genericFragment = null;
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof VehicleActivityFragment) {
                        genericFragment = (VehicleActivityFragment) fragment;
                        break;
                    }
                }
                if (genericFragment != null) {
                    genericFragment.onShowItemDetails(event.getProductVehicle());
                }
            } else {
                toggleAccessory(event.getProductVehicle().getCategory(), event.getProductVehicle());
            }
        }
    }

    /**
     * Removes each overlay only when it was created and is still in a parent.
     */
    private void removeFloatingPanels() {
        if (dealerListPanel != null && dealerListPanel.getParent() != null) {
            layoutSubContainer.removeView(dealerListPanel);
        }

        if (orderCompletePanel != null && orderCompletePanel.getParent() != null) {
            layoutSubContainer.removeView(orderCompletePanel);
        }

        if (noVehiclePanel != null && noVehiclePanel.getParent() != null) {
            layoutSubContainer.removeView(noVehiclePanel);
        }
    }

    @Override
    public void onBackPressed() {
        if (dealerListPanel != null && dealerListPanel.getParent() != null) {
            layoutSubContainer.removeView(dealerListPanel);
        } else if (orderCompletePanel != null && orderCompletePanel.getParent() != null) {
            toggleVehicle();
        } else if (currentAttachedTag != null) {
            toggleVehicle();
        } else {
            currentAttachedTag = null;
            if (preferenceHelper.getInDealerMode()) {
                ActivityUtil.gotoActivity(this, VehicleSelectionActivity.class, true);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Makes the container visible and adds the panel only if it is not already in a parent, so
     * repeat calls do not add it twice.
     */
    private void showNoVehiclePanel() {
        scrollSubContainer.setVisibility(View.VISIBLE);
        if (noVehiclePanel == null) {
            noVehiclePanel = new NoVehiclePanel(this);
        }
        if (noVehiclePanel.getParent() == null) {
            layoutSubContainer.addView(noVehiclePanel);
        }
    }

    /**
     * The message text is set to 22 scaled pixels and the snackbar is raised 100 pixels above its
     * bottom margin; the cast requires that the parent view be a CoordinatorLayout.
     */
    private void showSuccessAddProduct(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.parent), message, Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextSize(22);

        View snackbarView = snackbar.getView();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
        params.setMargins(params.leftMargin,
                params.topMargin,
                params.rightMargin,
                params.bottomMargin + 100);
        snackbarView.setLayoutParams(params);
        snackbar.show();
    }

    @Override
    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    /**
     * After the message, dealer mode turns the inactivity timeout back on, which sendToCustomer
     * had turned off.
     */
    @Override
    public void showMessage(String message) {
        DialogUtil.show(VehicleActivity.this, "Accessories", message);
        if (preferenceHelper.getInDealerMode()) {
            EventBus.getDefault().post(new OnActivateTimeout(true));
        }
    }

    /**
     * Walks the view tree recursively and sets a touch listener that hides the keyboard on every
     * view except text fields and VehicleSlider, whose children are skipped too. The listener
     * returns false, so each touch still reaches the view itself. Any touch listener a view
     * already had is replaced.
     */
    public void setupKeyboard(View view) {
        if (!(view instanceof EditText) && !(view instanceof VehicleSlider)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    ActivityUtil.hideSoftKeyboard(VehicleActivity.this);
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup && !(view instanceof VehicleSlider)) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupKeyboard(innerView);
            }
        }
    }

    /**
     * Only outside dealer mode does the settings fragment start adding a vehicle.
     */
    private void settingAddVehicle() {
        if (!preferenceHelper.getInDealerMode()) {
            SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag(TAG_SETTING);
            settingFragment.callAddVehicle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReachedTimeout(OnReachedTimeout timeout) {
        if (timeout != null) {
            toggleVehicle();
        }
    }

    /**
     * canScrollVertically(-1) tests for room above and (1) for room below; each indicator is shown
     * only when there is room on its side. A null scroll view hides both indicators, and null
     * indicators are skipped.
     */
    private void updateScrollIndicator(ScrollView scrollView, View bottomIndicator, View topIndicator) {
        if (scrollView == null) {
            if (bottomIndicator != null) {
                bottomIndicator.setVisibility(View.GONE);
            }
            if (topIndicator != null) {
                topIndicator.setVisibility(View.GONE);
            }
            return;
        }
        if (scrollView.canScrollVertically(-1)) {
            if (topIndicator != null) {
                topIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            if (topIndicator != null) {
                topIndicator.setVisibility(View.GONE);
            }
        }
        if (scrollView.canScrollVertically(1)) {
            if (bottomIndicator != null) {
                bottomIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottomIndicator != null) {
                bottomIndicator.setVisibility(View.GONE);
            }
        }

    }

    /**
     * After confirmation, every cart item is deleted, the badge is reloaded, listeners get
     * OnCartClearedEvent and the clear button is hidden. Failures are only printed.
     */
    private void showRemovedAllCartItem() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage("Are you sure to clear your wishlist?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            CartItemDao cartItemDao = DaoFactory.getDao(CartItemDao.class);
                            cartItemDao.deleteAll(CartItem.class);
                            loadCartCount();
                            EventBus.getDefault().post(new OnCartClearedEvent());
                            clearMenuContainer.setVisibility(View.GONE);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Static so that it keeps no reference to the activity; it reaches the progress bar through
     * the static field.
     */
    private static class StaticAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                UpdateManager updateManager = new UpdateManager();
                updateManager.updatedDealerProductPrices();
                return true;
            } catch (RemoteServiceException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Runs on the main thread whether or not the download succeeded: listeners always get
         * OnSelectedDealerChange, and the progress bar is dismissed.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            EventBus.getDefault().post(new OnSelectedDealerChange());
            progressBarUtil.dismiss();
        }
    }

}
