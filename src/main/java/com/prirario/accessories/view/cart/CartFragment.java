/*
 * Runs the shopping-cart screen: the list of cart items with its cash and monthly totals, the
 * shopper's contact details, the chosen dealer and, in dealer mode, a sales-rep panel. User
 * actions go to a CartPresenter created in initUI, and the presenter calls back through the
 * CartContract.View methods to fill the screen. The fragment is registered on the default EventBus
 * from onStart to onStop and asks the presenter to load on each start, on a dealer-change event
 * and on refresh. Totals are recomputed by generateCartItemMap, which also builds the per-item
 * pricing map handed to the adapter. The dealer-mode flag in PreferenceHelper switches labels,
 * buttons and which send path runs.
 */
package com.prirario.accessories.view.cart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirario.accessories.R;
import com.prirario.accessories.util.NumberFormatUtil;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.PriceUtil;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.adapter.CartRecyclerAdapter;
import com.prirario.accessories.view.dealerSetting.SalesRepInfoPanel;
import com.prirario.accessories.view.setting.UserInfoPanel;
import com.prirario.accessories.view.terms.TermsActivity;
import com.prirario.events.OnActivateTimeout;
import com.prirario.events.OnAddProductToCartEvent;
import com.prirario.events.OnCartClearedEvent;
import com.prirario.events.OnCategoryClickEvent;
import com.prirario.events.OnDealerListQueryFinish;
import com.prirario.events.OnLayoutDone;
import com.prirario.events.OnOrderSubmitComplete;
import com.prirario.events.OnSelectedDealerChange;
import com.prirario.events.OnShowVehicleDetails;
import com.prirario.model.CartItem;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;
import com.prirario.model.ProductPrice;
import com.prirario.model.UserInfo;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.CustomScrollableView;
import com.prirario.util.android.DialogUtil;
import com.prirario.util.android.InputUtil;
import com.prirario.util.android.UIUtil;
import com.prirario.widget.ItemOffsetDecoration;
import com.prirario.widget.SimpleProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartFragment extends Fragment implements CartContract.View {

    /**
     * Root layout from onCreateView; initUI looks up every child view through it, so it must be
     * set before onActivityCreated runs.
     */
    private View view;
    private TextView tvUser, tvDealer, tvShopping, tvTotal, tvTerms, tvUserInfoLabel, tvDealerLabel, tvMonthlyTotal, tvPricingNoteDetails;
    private ConstraintLayout monthlyContainer;
    private Button btnEditInfo, btnEditDealer, btnZip, btnSend, btnDealerSend, btnDealerClear;
    private FrameLayout userInfoContainer;
    private EditText etZip;
    private EditText etComment;
    private CheckBox checkAgree;
    private View zipContainer;
    private RecyclerView cartListView;
    private UserInfoPanel userPanel;
    private SalesRepInfoPanel salesRepPanel;
    private CustomScrollableView customScrollableViewCart;

    /**
     * Created in initUI, which runs in onActivityCreated, so it exists before onStart calls load
     * on it.
     */
    private CartContract.Presenter presenter;
    private SimpleProgressDialog progress;
    private CartRecyclerAdapter adapter;
    private PreferenceHelper preferenceHelper;
    /**
     * Last list given to loadCartItems; updateTotal removes removedItem from it and recomputes the
     * totals from what is left.
     */
    private List<CartItem> cartItems;
    /**
     * Dealer from the last loadCartItems call, kept so the totals can be recomputed after a
     * removal without a reload.
     */
    private Dealer dealer;
    /**
     * Set when the adapter reports a removal, before the presenter is told, so removePendingPanel
     * knows which item to drop once the presenter finishes.
     */
    private CartItem removedItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_cart, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initUI, which reads the dealer-mode flag to show or hide the
        // edit-dealer button.
        preferenceHelper = PreferenceHelper.getInstance();
        initUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so the subscriber methods below
        // receive events only while the fragment is started.
        EventBus.getDefault().register(this);
        // Every start reloads the whole cart, user and dealer state from the presenter.
        presenter.load(preferenceHelper.getInDealerMode());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dealer mode posts OnActivateTimeout(true) on each resume; showMessage posts the same
        // event after each dialog.
        if (preferenceHelper.getInDealerMode()) {
            EventBus.getDefault().post(new OnActivateTimeout(true));
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, since the reload it starts ends in view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedDealerChange(OnSelectedDealerChange event) {
        if(event != null) {
            presenter.load(preferenceHelper.getInDealerMode());
        }
    }

    @Subscribe
    public void onCartClearedEvent(OnCartClearedEvent event) {
        // The cart is emptied only while the fragment is attached and showing; passing two nulls
        // sends loadCartItems down its empty-cart branch.
        if (event!= null && isAdded() && isVisible()) {
            loadCartItems(null, null);
        }
    }

    /**
     * Creates the presenter, looks up the views and wires one click listener shared by all
     * clickable views.
     */
    private void initUI() {
        presenter = new CartPresenter(this);
        userInfoContainer = view.findViewById(R.id.linearLayoutUserInfo);
        btnEditInfo = view.findViewById(R.id.buttonEditInfo);
        tvUser = view.findViewById(R.id.textViewUser);
        tvDealer = view.findViewById(R.id.textViewDealer);
        tvShopping = view.findViewById(R.id.textViewShopping);
        tvTotal = view.findViewById(R.id.textViewTotal);
        tvPricingNoteDetails = view.findViewById(R.id.textViewPricingNoteDetails);
        btnEditDealer = view.findViewById(R.id.buttonEditDealer);
        zipContainer = view.findViewById(R.id.zipContainer);
        btnZip = view.findViewById(R.id.buttonZip);
        etZip = view.findViewById(R.id.editTextZip);
        btnSend = view.findViewById(R.id.buttonSend);
        tvDealerLabel = view.findViewById(R.id.textViewDealerLabel);
        tvUserInfoLabel = view.findViewById(R.id.textViewUserInfoLabel);
        btnDealerSend = (Button) view.findViewById(R.id.buttonSendDealer);
        btnDealerClear = (Button) view.findViewById(R.id.buttonClear);
        tvMonthlyTotal = view.findViewById(R.id.textViewMonthlyTotal);
        monthlyContainer = view.findViewById(R.id.layoutMonthlyContainer);
        etComment = view.findViewById(R.id.editTextComment);
        checkAgree = view.findViewById(R.id.checkboxAgree);
        tvTerms = view.findViewById(R.id.textViewTerms);
        customScrollableViewCart = view.findViewById(R.id.customScrollableViewCart);
        cartListView = view.findViewById(R.id.cartListView);

        // One listener serves every button; it tells them apart by comparing the clicked view's id
        // with each field's id in turn.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == btnEditInfo.getId()) {
                    presenter.onClickEditInfoBtn();
                } else if (v.getId() == tvShopping.getId()) {
                    gotoAccessories();
                } else if (v.getId() == btnEditDealer.getId()) {
                    presenter.onClickEditDealerBtn();
                } else if (v.getId() == btnZip.getId()) {
                    presenter.onZipBtnClick(etZip.getText().toString());
                } else if (v.getId() == btnSend.getId()) {
                    // Sending needs the terms box ticked; otherwise only the reminder dialog
                    // appears and nothing reaches the presenter.
                    if (!checkAgree.isChecked()) {
                        showAgreeToTerms();
                    } else {
                        // userPanel is null until initUserPanel or editUserInfo creates it, in
                        // which case null user info is passed on.
                        presenter.onSendBtnClick(userPanel==null?null: userPanel.getUserInfo(), etComment.getText().toString());
                    }
                } else if (v.getId() == btnDealerClear.getId()) {
                    presenter.onClickDealerClear();
                } else if(v.getId() == btnDealerSend.getId()) {
                    dealerSend();
                } else if(v.getId() == tvTerms.getId()) {
                    gotoTerms();
                }

            }
        };
        btnEditInfo.setOnClickListener(clickListener);
        tvShopping.setOnClickListener(clickListener);
        btnEditDealer.setOnClickListener(clickListener);
        btnZip.setOnClickListener(clickListener);
        btnSend.setOnClickListener(clickListener);
        btnDealerClear.setOnClickListener(clickListener);
        btnDealerSend.setOnClickListener(clickListener);
        tvTerms.setOnClickListener(clickListener);

        // The edit-dealer button is hidden in dealer mode and shown otherwise.
        if (preferenceHelper.getInDealerMode()) {
            btnEditDealer.setVisibility(View.GONE);
        } else {
            btnEditDealer.setVisibility(View.VISIBLE);
        }

        TextView.OnEditorActionListener eventListener;
        eventListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null KeyEvent means the action came from the soft keyboard's action key; only
                // its Done action submits the ZIP code, the same as tapping btnZip.
                if (event == null) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        presenter.onZipBtnClick(etZip.getText().toString());
                    }
                }
                // Returning true marks every editor action as handled, so the keyboard's own
                // default for the action does not run.
                return true;
            }
        };
        etZip.setOnEditorActionListener(eventListener);
    }

    /**
     * The continue-shopping link is shown only when the cart has items.
     */
    private void showCartHeaderButtons(boolean hasItems) {
        if (hasItems) {
            tvShopping.setVisibility(View.VISIBLE);
        } else {
            tvShopping.setVisibility(View.GONE);
        }
    }

    private void gotoAccessories() {
        // NO_CHANGE with a null payload is posted to return to the accessories listing.
        EventBus.getDefault().post(new OnCategoryClickEvent(OnCategoryClickEvent.NO_CHANGE,null));
    }

    @Override
    public void showMessage(String title, String message) {
        DialogUtil.show(getContext(), "Accessories", title, message);
        if (preferenceHelper.getInDealerMode()) {
            EventBus.getDefault().post(new OnActivateTimeout(true));
        }
    }

    @Override
    public void loadCartItems(List<CartItem> items, Dealer dealer) {
        cartItems = items;
        this.dealer = dealer;
        if (items != null && !items.isEmpty()) {
            showCartHeaderButtons(true);
            // generateCartItemMap also writes the total, monthly and pricing-note texts as a side
            // effect, so the totals are refreshed here as well.
            adapter = new CartRecyclerAdapter(requireActivity(), cartItems, dealer, generateCartItemMap(cartItems, dealer));
            adapter.setActionListener(new CartRecyclerAdapter.ActionListener() {
                @Override
                public void onItemSelect(CartItem item) {
                    EventBus.getDefault().post(new OnShowVehicleDetails(item.getProduct()));
                }

                @Override
                public void onItemRemove(CartItem item) {
                    // The item is stored first because removePendingPanel, called later through
                    // the view contract, relies on it.
                    removedItem = item;
                    presenter.removedCartItem(item);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            cartListView.setLayoutManager(layoutManager);
            // The list view outlives the loads, so its one offset decoration is added only once.
            if (ResourceUtil.isTablet() && cartListView.getItemDecorationCount() == 0) {
                cartListView.addItemDecoration(new ItemOffsetDecoration(requireContext(), 0,0,0, UIUtil.convertDPStoPixel(requireContext(), 16)));
            }
            // Nested scrolling is turned off on the list, which sits inside
            // customScrollableViewCart.
            cartListView.setNestedScrollingEnabled(false);
            cartListView.setAdapter(adapter);
            // OnLayoutDone is posted only after the new adapter is attached.
            EventBus.getDefault().post(new OnLayoutDone());
        } else {
            showCartHeaderButtons(false);
            // Example: loadCartItems(null, null) leaves cartItems null; generateCartItemMap then
            // skips the loop and shows a zero total with the monthly row hidden.
            if (adapter != null) adapter.clearData();
            updateTotal();
        }
    }

    /**
     * Builds a map from each cart item to its dealer "chart" and "productPrice" lookups, which may
     * be null, and sums the PriceUtil prices into the on-screen totals. Example: two items priced
     * {100, null} and {50, 20} show a 150 cash total with an asterisk and a monthly row of 20
     * "/mo.*". Items that are equal under CartItem's equals share one map entry, but each one is
     * still added to the totals.
     */
    private Map<CartItem, Map<String, Object>> generateCartItemMap(List<CartItem> items, Dealer dealer) {
        Map<CartItem, Map<String, Object>> cartItemMap = new HashMap<>();

        //Generate total
        double totalPriceHubbedCash = 0.00, totalPriceTradeIn = 0.00;
        boolean atLeastOneDealer = false;
        if (items != null) {
            for (CartItem item : items) {
                Map<String, Object> itemPricingMap = new HashMap<>();
                Chart chart = null;
                ProductPrice productPrice = null;

                //Dealer pricing needs a dealer and the product's vehicle id
                if (dealer != null && item.getProduct() != null &&
                        item.getProduct().getVehicleId() != null && item.getProduct().getVehicleId().getId() != null) {
                    // Without a dealer or a vehicle id both lookups stay null, and PriceUtil is
                    // still called with those nulls.
                    chart = presenter.getDealerItemChart(dealer.getDealerId(), item.getProduct().getVehicleId().getId());
                    productPrice = presenter.getDealerProductPrice(dealer.getDealerId(), item.getProduct().getProductId());
                }
                itemPricingMap.put("chart", chart);
                itemPricingMap.put("productPrice", productPrice);
                cartItemMap.put(item, itemPricingMap);

                PriceUtil pUtil = new PriceUtil();
                Double[] productPriceTuple = pUtil.getProductPrice(item.getProduct(), dealer, chart, productPrice);
                // Index 0 is the cash price and index 1 the trade-in price. The dealer note is
                // chosen if any item has a dealer price (flag 1), even when the others have none.
                if (productPriceTuple[0] != null) {
                    totalPriceHubbedCash += productPriceTuple[0];
                    // With |= the flag stays true once any priced item has set it; it is read only
                    // for items that have a cash price.
                    atLeastOneDealer |= productPriceTuple[2] == 1;
                }
                if (productPriceTuple[1] != null) {
                    totalPriceTradeIn += productPriceTuple[1];
                }
            }
        }

        if (atLeastOneDealer) {
            tvPricingNoteDetails.setText(getResources().getString(R.string.dealer_item_pricing_note));
        } else {
            tvPricingNoteDetails.setText(getResources().getString(R.string.consumer_item_pricing_note));
        }
        tvTotal.setText(NumberFormatUtil.moneyFormat().format(totalPriceHubbedCash)+"*");

        // A trade-in total of zero or less hides the monthly row entirely rather than showing a
        // zero amount.
        if (totalPriceTradeIn <= 0d) {
            //gone monthly
            monthlyContainer.setVisibility(View.GONE);
        } else {
            //show monthly
            monthlyContainer.setVisibility(View.VISIBLE);
            tvMonthlyTotal.setText(NumberFormatUtil.moneyFormat().format(totalPriceTradeIn) + "/mo.*");
        }
        return cartItemMap;
    }

    @Override
    public void initUserPanel(UserInfo userInfo) {
        if (userPanel == null) {
            userPanel = new UserInfoPanel(getContext());
            userPanel.setHandler(new UserInfoPanel.UserInfoPanelHandler() {
                @Override
                public void userInfoPanelOnClickSave(UserInfo userInfo) {
                    presenter.onClickSaveInfo(userInfo);
                }

                @Override
                public void fieldChangeFocus(View view) {
                    customScrollableViewCart.requestFocus(view);
                }
            });
            userPanel.setUserInfo(userInfo);
        }
    }

    @Override
    public void editUserInfo(UserInfo userInfo) {

        if (userPanel == null) {
            userPanel = new UserInfoPanel(getContext());
            userPanel.setHandler(new UserInfoPanel.UserInfoPanelHandler() {
                @Override
                public void userInfoPanelOnClickSave(UserInfo userInfo) {
                    presenter.onClickSaveInfo(userInfo);
                }

                @Override
                public void fieldChangeFocus(View view) {
                    customScrollableViewCart.requestFocus(view);
                }
            });
        }
        if (userPanel.getParent() == null) {
            tvUser.setVisibility(View.GONE);
            // The panel shares userInfoContainer with the sales-rep panel from showSalesRepInfo.
            userInfoContainer.addView(userPanel);
            userPanel.setUserInfo(userInfo);
            btnEditInfo.setSelected(true);
        } else {
            userInfoContainer.removeView(userPanel);
            tvUser.setVisibility(View.VISIBLE);
            loadUserInfo(userInfo);
            btnEditInfo.setSelected(false);
        }
    }

    @Override
    public void loadUserInfo(UserInfo userInfo) {
        btnEditInfo.setVisibility(View.VISIBLE);
        tvUserInfoLabel.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.VISIBLE);
        int textColor = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);
        if (userPanel != null && userPanel.getParent() != null) {
            userInfoContainer.removeView(userPanel);
        }
        tvUser.setVisibility(View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        if (userInfo == null) {
            sb.append("*No information available\nClick edit to enter your information.");
            textColor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
        } else {
            if (!InputUtil.isNullOrEmpty(userInfo.getName())) {
                sb.append(userInfo.getName()+"\n");
            }
            if (!InputUtil.isNullOrEmpty(userInfo.getContactNumber())) {
                sb.append(userInfo.getContactNumber()+"\n");
            }
            if (!InputUtil.isNullOrEmpty(userInfo.getEmail())) {
                sb.append(userInfo.getEmail()+"\n");
            }
            if (!InputUtil.isNullOrEmpty(userInfo.getZipCode())) {
                sb.append("ZIP Code: " + userInfo.getZipCode());
            }
        }
        tvUser.setText(sb.toString());
        tvUser.setTextColor(textColor);
        btnEditInfo.setSelected(false);

        // Outside dealer mode the panel is also removed from whatever parent it still has, not
        // only from userInfoContainer.
        if(!preferenceHelper.getInDealerMode()) {
            if (userPanel != null && userPanel.getParent() != null) {
                ((ViewGroup)userPanel.getParent()).removeView(userPanel);
            }
        }
    }

    @Override
    public void loadDealer(Dealer dealer) {
        if(preferenceHelper.getInDealerMode()) {
            tvDealerLabel.setText("Your Dealership:");
        } else {
            tvDealerLabel.setText("Grab Your Loot:");
        }
        tvDealer.setVisibility(View.VISIBLE);
        zipContainer.setVisibility(View.GONE);
        btnEditDealer.setSelected(false);
        StringBuilder sb = new StringBuilder();
        int textColor = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryText, null);
        if (dealer == null) {
            sb.append("*No dealer selected\nClick edit to select dealer.");
            textColor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
        } else {
            sb.append(dealer.getDisplayName() + "\n");
            sb.append(dealer.getDisplayAddress());
        }
        tvDealer.setText(sb.toString());
        tvDealer.setTextColor(textColor);
    }

    /**
     * Public so other screens can force a reload; the null check covers calls made before initUI
     * has created the presenter.
     */
    public void refresh() {
        if(presenter != null) {
            presenter.load(preferenceHelper.getInDealerMode());
        }
    }

    @Override
    public void editDealerInfo(Dealer dealer) {
        if (zipContainer.getVisibility() == View.GONE) {
            // INVISIBLE rather than GONE keeps the dealer text's space, so the layout does not
            // shift while the ZIP entry is open.
            tvDealer.setVisibility(View.INVISIBLE);
            zipContainer.setVisibility(View.VISIBLE);
            btnEditDealer.setSelected(true);
        } else {
            tvDealer.setVisibility(View.VISIBLE);
            zipContainer.setVisibility(View.GONE);
            btnEditDealer.setSelected(false);
            loadDealer(dealer);
        }
    }

    @Override
    public void showWaitDialog(boolean isWaiting) {
        if (isWaiting) {
            showDialog();
        } else {
            hideDialog();
        }
    }

    private void showDialog() {
        // One dialog is created lazily and reused. dismiss detaches its window but keeps it for the
        // next show.
        if(progress == null) {
            progress = new SimpleProgressDialog(getActivity());
        }
        progress.show();
    }

    /**
     * Does nothing if the dialog was never shown.
     */
    public void hideDialog() {
        if(progress != null)
            progress.dismiss();
    }

    @Override
    public void onNearestDealerFinishQuery(List<Dealer> list) {
        // The nearest-dealer results are handed on over EventBus rather than shown here.
        EventBus.getDefault().post(new OnDealerListQueryFinish(list));
    }

    @Override
    public void removePendingPanel() {
        if (removedItem != null)
            updateTotal();
        EventBus.getDefault().post(new OnAddProductToCartEvent(null, null));
    }

    /**
     * Removes removedItem from cartItems when the list still has rows, redraws the list and
     * recomputes the totals. removedItem stays set afterwards; removing it again changes nothing
     * because List.remove returns false for an absent element.
     */
    private void updateTotal() {

        if (cartListView != null) {
            if(cartListView.getAdapter() != null){
                if (cartListView.getAdapter().getItemCount() > 0) {
                    cartItems.remove(removedItem);
                    cartListView.getAdapter().notifyDataSetChanged();
                }
            }
        }
        generateCartItemMap(cartItems, dealer);
    }

    @Override
    public void gotoCartSentMessage(Dealer dealer, String alternativeContact, Orders order, List<OrderDetail> orderDetailList) {
        if(preferenceHelper.getInDealerMode()) {
            preferenceHelper.setHistoryEmailSales(order.getSalesRepEmail());
            preferenceHelper.setHistoryNameSales(order.getSalesRep());
        }
        EventBus.getDefault().post(new OnOrderSubmitComplete(dealer, alternativeContact, order, orderDetailList));
    }

    @Override
    public void hideUserInfo() {
        //hide edit button, user label, user info, send button
        btnEditInfo.setVisibility(View.GONE);
        tvUser.setVisibility(View.GONE);
        tvUserInfoLabel.setVisibility(View.GONE);
        if (userPanel != null && userPanel.getParent() != null) {
            userInfoContainer.removeView(userPanel);
        }
        btnSend.setVisibility(View.GONE);
    }

    @Override
    public void showSalesRepInfo() {
        if(salesRepPanel == null) {
            salesRepPanel = new SalesRepInfoPanel(getContext());
            salesRepPanel.setActionHandler(new SalesRepInfoPanel.SalesRepInfoPanelAction() {
                @Override
                public void fieldChangeFocus(View view) {
                    customScrollableViewCart.requestFocus(view);
                }
            });
        } else {
            salesRepPanel.generateAutoCompleteList();
        }
        if (salesRepPanel.getParent() != null) {
            ((FrameLayout)salesRepPanel.getParent()).removeView(salesRepPanel);
        }
        userInfoContainer.addView(salesRepPanel);
        btnDealerClear.setVisibility(View.VISIBLE);
        btnDealerSend.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSalesRepInfo() {
        if(salesRepPanel != null && salesRepPanel.getParent() != null) {
            userInfoContainer.removeView(salesRepPanel);
        }
        btnDealerClear.setVisibility(View.GONE);
        btnDealerSend.setVisibility(View.GONE);
    }

    @Override
    public void clearSalesRep() {
        if(salesRepPanel != null) {
            salesRepPanel.clear();
        }
    }

    /**
     * Sends the dealer-mode order once the panel exists and the terms box is ticked; every value
     * except the comment text is read from PreferenceHelper rather than from the panel.
     */
    private void dealerSend()
    {
        if(salesRepPanel != null && preferenceHelper != null) {
            if(!checkAgree.isChecked())
            {
                showAgreeToTerms();
            } else {
                presenter.onClickDealerSend(
                        preferenceHelper.getSalesRefName(),
                        preferenceHelper.getSalesRefEmail(),
                        preferenceHelper.getSalesRefCustomerName(),
                        preferenceHelper.getSalesRefCustomerEmail(),
                        preferenceHelper.getSalesRefCustomerPhone(),
                        preferenceHelper.getSalesRefCustomerOtherEmail1(),
                        preferenceHelper.getSalesRefCustomerOtherEmail2(),
                        etComment.getText().toString(),
                        preferenceHelper.getEmailSales(),
                        preferenceHelper.getEmailFAndI(),
                        preferenceHelper.getEmailParts(),
                        preferenceHelper.getSendToSales(),
                        preferenceHelper.getSendToService(),
                        preferenceHelper.getSendToFAndI());
            }
        }
    }

    /**
     * The OK handler is empty, so the dialog only informs and the send stays cancelled.
     */
    private void showAgreeToTerms() {
        DialogUtil.show(getContext(), "Accessories", "You need to agree on the Terms and Condition to send order",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //on Ok
                    }
                }, "Ok", null);
    }

    @Override
    public void showRemovedAllCartItem() {
        new AlertDialog.Builder(getContext())
                .setMessage("Clear cart items?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.doRemovedAllCartItem();
                        EventBus.getDefault().post(new OnAddProductToCartEvent(null, null));
                    }
                })
                .create().show();
    }

    private void consumerSend() {
        userPanel.getUserInfo();
    }

    /**
     * Opens TermsActivity from the terms text link.
     */
    private void gotoTerms() {
        ActivityUtil.gotoActivity(getContext(), TermsActivity.class);
    }
}
