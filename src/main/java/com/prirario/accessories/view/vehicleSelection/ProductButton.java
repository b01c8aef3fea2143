/*
 * Renders one accessory product as an expandable row: a collapsed header with name and flash
 * image, and a detail section filled in lazily the first time the row is opened. The first open
 * (tablet tap or showDetails) calls populate(true), which draws the image, description, feature
 * bullets, price, the wish-list button and the optional residual popup. Prices come from
 * PriceUtil, with the totals of the chosen required accessories added on top. Cart, chart and
 * item-open actions are posted to the default EventBus. On phones the shared cartMap is also
 * updated here directly. product must be set before setRequiredProductList or setCartMap, since
 * both read it.
 */
package com.prirario.accessories.view.vehicleSelection;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.prirario.accessories.R;
import com.prirario.accessories.util.NumberFormatUtil;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.PriceUtil;
import com.prirario.accessories.util.ProductPriceUtil;
import com.prirario.accessories.util.ProductUtil;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.events.OnAccessoryItemClick;
import com.prirario.events.OnAddProductToCartEvent;
import com.prirario.events.OnRemoveProductToCart;
import com.prirario.events.OnSelectViewChartInProductEvent;
import com.prirario.events.OnViewCartEvent;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;
import com.prirario.util.android.InputUtil;
import com.prirario.util.android.UIUtil;
import com.prirario.widget.BulletedText;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * This is the button used for showing the product
 */
public class ProductButton extends LinearLayout {

    /**
     * Holds the detail section; it is GONE from init until toggleItem opens the row, and GONE
     * again when the row is closed or hideDetails runs.
     */
    private ConstraintLayout mainContainer;
    private ImageView imageView;
    private TextView txtListChild;
    private TextView tvDescription;
    private TextView tvPricingType;
    private LinearLayout btnAdd;
    private LinearLayout btnCart;
    private Button btnApplicationChart;
    private TextView tvPrice;
    private TextView tvPriceNote;
    private TextView tvAddCart;
    private TextView tvViewCart;
    private View view;
    private TextView tvPricingNoteDetails;
    private TextView tvMonthly;
    private ImageView flashImage;
    private ImageView imageFashion;
    private LinearLayout featureContainer;
    private LinearLayout featureContainer2;
    private ConstraintLayout buttonCartContainer;
    private ConstraintLayout buttonViewCartContainer;
    private Context context;
    private Product product;
    private Chart chart;
    private Dealer dealer;
    private Vehicle vehicle;
    /**
     * itemOpen tracks whether the detail section is shown. populateAll records that populate(true)
     * has already run, so details are drawn only once per instance.
     */
    private boolean itemOpen;
    private boolean populateAll;
    /**
     * Built on the first tap of the residual button and then reused for every later tap, so its
     * content is created only once.
     */
    private PopupWindow popupWindow;

    private View.OnClickListener clickListener;
    private ConstraintLayout buttonResidualizedContainer;
    private ImageView imageViewResidualized;
    private TextView tvRequired;
    /**
     * Required accessories chosen for this product. Their prices, looked up through reqPriceMap,
     * are added to the displayed price, and a non-empty list switches the required label to its
     * "added" form.
     */
    private List<Product> selectedRequiredProductList;
    private ActionListener actionListener;
    /**
     * Price data keyed by product id; populatePrice passes it to PriceUtil, and showDealerPrice
     * reads index 0 as price and index 1 as monthly price.
     */
    private Map<Long, Double[]> priceMap;
    private Map<Long, Double[]> reqPriceMap;
    /**
     * Product id to name map of wish-list entries. On phones clickAdd edits it directly, and
     * toggleCartAction does nothing while it is null.
     */
    private Map<Long, String> cartMap;
    private boolean onCart;

    /**
     * Callback for taps on the required label. The product passed is this row's product, so the
     * owner can show or pick its required accessories.
     */
    public interface ActionListener{
        void onClickRequire(Product product);
    }

    /**
     * Replaces the required selection, then redraws the price and required label so both reflect
     * the new totals; product must be non-null because displayRequiredButton reads it.
     */
    public void setRequiredProductList(List<Product> selectedRequiredProductList, Map<Long, Double[]> reqPriceMap) {
        this.selectedRequiredProductList = selectedRequiredProductList;
        this.reqPriceMap = reqPriceMap;
        populatePrice();
        displayRequiredButton();
    }

    /**
     * Every field is assigned before init because init calls populate, which reads product and, on
     * open, the price maps, chart, vehicle and dealer.
     */
    public ProductButton(Context context, Product product, Map<Long, Double[]> priceMap, Chart chart, Vehicle vehicle,
                         Map<Long, String> cartMap, Dealer dealer, List<Product> selectedRequiredProductList, Map<Long, Double[]> reqPriceMap) {
        super(context);
        this.product = product;
        this.priceMap = priceMap;
        this.vehicle = vehicle;
        this.chart = chart;
        this.cartMap = cartMap;
        this.dealer = dealer;
        this.selectedRequiredProductList = selectedRequiredProductList;
        this.reqPriceMap = reqPriceMap;
        init(context);
    }

    /**
     * Layout-inflation constructors leave product null, so init's populate call takes the empty
     * branch and the row stays blank and collapsed.
     */
    public ProductButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Same as the two-argument form with a default style attribute; product stays null here too.
     */
    public ProductButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the row layout, caches its child views, then draws only the header; the details
     * wait for the first open.
     */
    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this LinearLayout, and the
        // returned view is this same root, so the finds below search inside it.
        view = inflater.inflate(R.layout.accessory_list_item_sub, this);
        txtListChild = (TextView) view.findViewById(R.id.textViewName);
        mainContainer = (ConstraintLayout) view.findViewById(R.id.mainContainer);
        imageView = (ImageView) view.findViewById(R.id.imageViewMain);
        tvDescription = (TextView) view.findViewById(R.id.textViewDescription);
        tvPricingType = (TextView) view.findViewById(R.id.textViewPricingType);
        btnAdd = (LinearLayout) view.findViewById(R.id.buttonAddContainer);
        btnCart = (LinearLayout) view.findViewById(R.id.cartImageContainer);
        btnApplicationChart = (Button) view.findViewById(R.id.buttonApplicationChart);
        tvPrice = (TextView) view.findViewById(R.id.textViewPrice);
        tvPriceNote = (TextView) view.findViewById(R.id.textViewPriceNote);
        tvAddCart = (TextView) view.findViewById(R.id.textViewAddCart);
        tvViewCart = (TextView) view.findViewById(R.id.textViewViewCart);
        tvPricingNoteDetails = (TextView) view.findViewById(R.id.textViewInterest);
        tvMonthly = (TextView) view.findViewById(R.id.textViewMonthly);
        flashImage = (ImageView) view.findViewById(R.id.imageViewFlash);
        imageFashion = (ImageView) view.findViewById(R.id.imageViewFashion);
        featureContainer = (LinearLayout) view.findViewById(R.id.linearFeatureContainer);
        featureContainer2 = (LinearLayout) view.findViewById(R.id.featureContainer2);
        buttonCartContainer = view.findViewById(R.id.buttonCartContainer);
        buttonViewCartContainer = view.findViewById(R.id.buttonViewCartContainer);
        buttonResidualizedContainer = view.findViewById(R.id.buttonResidualizedContainer);
        imageViewResidualized = view.findViewById(R.id.imageViewResidualized);
        tvRequired = view.findViewById(R.id.tvRequired);
        //Hide by default
        mainContainer.setVisibility(GONE);

        //populate the views
        populate(false);

        // Row taps toggle the details only on tablets; on other devices the tap listener is set
        // but does nothing.
        if (txtListChild != null) {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ResourceUtil.isTablet()) {
                        toggleItem();
                    }
                }
            });
        }

        // The event carries no product, so whichever subscriber handles it decides which chart to
        // open.
        btnApplicationChart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //tell parent to open Application chart using this event
                EventBus.getDefault().post(new OnSelectViewChartInProductEvent());
            }
        });
    }

    //Opens the product item
    private void toggleItem() {
        // Closing posts OnAccessoryItemClick with null, and opening posts it with this row, so
        // subscribers can tell which row, if any, is currently expanded.
        if (itemOpen) {
            //Close item
            mainContainer.setVisibility(GONE);
            itemOpen = !itemOpen;

            EventBus.getDefault().post(new OnAccessoryItemClick(null));
        } else {
            // The first open fills the details. Later opens only show the existing views, so the
            // price changes only through refresh or setRequiredProductList.
            if (!populateAll) {
                //Populated the item if not populated yet
                populate(true);
                populateAll = true;
            }
            //open item
            mainContainer.setVisibility(VISIBLE);
            // Re-syncs the wish-list label with the cart on every open, since the cart may have
            // changed while the row was closed.
            toggleCartAction();
            itemOpen = !itemOpen;
            if (txtListChild != null) {
                EventBus.getDefault().post(new OnAccessoryItemClick(this));
            }
        }
    }

    /**
     * This is the populator of the views
     */
    private void populate(boolean populateDetails) {
        // Clears the feature bullets first so that a repeated populate call does not append a
        // second copy.
        featureContainer.removeAllViews();
        featureContainer2.removeAllViews();
        //prevent product null exception
        if (product == null) {
            // With no product the header and image are cleared and the row is forced closed
            // through hideDetails.
            if (txtListChild != null) {
                txtListChild.setText("");
            }
            UIUtil.setImage(context, imageView, null);
            tvDescription.setText("");
            hideDetails();
        } else {
            if (txtListChild != null) {
                txtListChild.setText(product.getName());
            }

            //set flash image
            if (flashImage != null) {
                // The flash image is hidden when the URL is null or empty; otherwise it is shown
                // and loaded.
                if (product.getFlashImage() == null || product.getFlashImage().isEmpty()) {
                    flashImage.setVisibility(View.GONE);
                } else {
                    flashImage.setVisibility(View.VISIBLE);
                    UIUtil.setImage(context, flashImage, product.getFlashImage());
                }
            }

            /**
             * all fields are populated including images in one step
             *
             * This is used on show Details, the main item is loaded first
             * before the sub items
             */
            if (populateDetails) {
                // Only the detail pass loads the main image, so collapsed rows do not trigger
                // image loads.
                UIUtil.setImage(context, imageView, product.getImage());

                // A blank description leaves the text view unchanged rather than clearing it.
                if (product.getDescript() != null && !product.getDescript().trim().isEmpty()) {
                    InputUtil.setValue(tvDescription, product.getDescript());
                }

                // The regex splits on a literal "||". For example "A||B||C" yields three parts: A
                // goes to the large container, B to the small one, and C is ignored. split never
                // returns null, and a string with no separator gives one part.
                String[] importantFeatures = product.getFeatures().split("\\|\\|");

                if (importantFeatures != null && importantFeatures.length >= 1) {
                    setBulletedText(importantFeatures[0], true);
                }

                if (importantFeatures != null && importantFeatures.length >= 2) {
                    setBulletedText(importantFeatures[1], false);
                }


                //set fashion image
                if(product.getAlwaysInFashion() != null && product.getAlwaysInFashion()){
                    // getAlwaysInFashion returns a Boolean; null is treated like false and hides
                    // the badge.
                    imageFashion.setVisibility(View.VISIBLE);
                }
                else {
                    imageFashion.setVisibility(View.GONE);
                }


               /**************** BUTTON CART AND ADD ******************/

                //populate pricing
                populatePrice();

                // One listener serves several views by comparing the clicked view's id with each
                // known view, so adding a view means adding its id to one of these branches.
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(view.getId() == buttonCartContainer.getId() || view.getId() == btnAdd.getId() || view.getId() == tvAddCart.getId()) {
                            clickAdd(product);
                        }
                        else if(view.getId() == buttonViewCartContainer.getId() || view.getId() == btnCart.getId() || view.getId() == tvViewCart.getId()) {
                            clickCart();
                        }
                        else if(view.getId() == buttonResidualizedContainer.getId()){

                            // The selected state marks the icon while the popup is up; the dismiss
                            // listener below clears it again.
                            imageViewResidualized.setSelected(true);

                            boolean isTablet = getResources().getBoolean(R.bool.isTablet);

                            // The popup content is a transparent outer layout wrapping a padded,
                            // styled box that holds a heading and body text from string resources.
                            if(popupWindow == null) {
                                popupWindow = new PopupWindow(getContext());
                                popupWindow.setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
                                popupWindow.setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);

                                LinearLayout scrollLayout = new LinearLayout(getContext());
                                scrollLayout.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent)));
                                LinearLayout layout = new LinearLayout(getContext());
                                layout.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.drawable_residual_bg));
                                layout.setOrientation(LinearLayout.VERTICAL);

                                int padding = UIUtil.convertDPStoPixel(getContext(), 8);
                                // On phones the outer layout gets 8dp side padding so the box does
                                // not touch the screen edges; on tablets the width is set
                                // explicitly below.
                                if(!isTablet) {
                                    scrollLayout.setPadding(padding, 0, padding, 0);
                                }
                                layout.setPadding(padding, padding, padding, padding);

                                TextView textViewAdditional = new TextView(getContext());
                                textViewAdditional.setTextAppearance(getContext(), R.style.TextStyleNormal_Strong);
                                textViewAdditional.setText(getResources().getString(R.string.residual_hard_add));
                                textViewAdditional.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.colorPrimary));
                                layout.addView(textViewAdditional);

                                TextView textView = new TextView(getContext());
                                textView.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.colorPrimary));
                                textView.setTextAppearance(getContext(), R.style.TextStyleNormal);
                                textView.setText(getResources().getString(R.string.residual_hard_add_text));
                                layout.addView(textView);

                                scrollLayout.addView(layout);

                                popupWindow.setContentView(scrollLayout);
                                popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent)));
                                // Outside-touchable plus focusable lets a tap outside the popup or
                                // the back key dismiss it, which fires onDismiss.
                                popupWindow.setOutsideTouchable(true);
                                popupWindow.setFocusable(true);
                                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        imageViewResidualized.setSelected(false);
                                    }
                                });
                            }

                            // On tablets the popup takes the parent's width and is shifted left.
                            // Division binds first, so with a parent 800px wide and a container
                            // 100px wide the x offset is -(800 - 50) = -750.
                            if(isTablet) {
                                //Get parent view
                                View parent = (View) buttonResidualizedContainer.getParent();
                                int width = parent.getWidth();
                                popupWindow.setWidth(width);

                                popupWindow.showAsDropDown(imageViewResidualized, -(width - buttonResidualizedContainer.getWidth() / 2), 0);
                            } else {
                                // On phones the popup drops below the icon using the MATCH_PARENT
                                // width set when it was built.
                                popupWindow.showAsDropDown(imageViewResidualized);
                            }

                        }
                    }
                };

                //just using one click handler
                buttonViewCartContainer.setOnClickListener(clickListener);
                // Only these three containers get the listener here, and the handler's other id
                // checks match only the views that receive it.
                buttonCartContainer.setOnClickListener(clickListener);
                buttonResidualizedContainer.setOnClickListener(clickListener);

                //only show this button if residualized hard add is true
                if(PreferenceHelper.getInstance().getInDealerMode()) {
                    // The residual button shows only in dealer mode and only when the product's
                    // flag is true; a null flag hides it.
                    if(product != null && product.getLeaseResidualizedHardAdd() != null && product.getLeaseResidualizedHardAdd()) {
                        buttonResidualizedContainer.setVisibility(VISIBLE);
                    } else {
                        buttonResidualizedContainer.setVisibility(GONE);
                    }
                } else {
                    buttonResidualizedContainer.setVisibility(GONE);
                }

                // Drawn last so the required label reflects the current
                // selectedRequiredProductList.
                displayRequiredButton();

            }
        }
    }

    /**
     * Builds the "may require" label: any non-blank requiredCsv shows it, in the "added" style (3
     * lines) when at least one required product is selected, else the prompt style (2 lines).
     */
    private void displayRequiredButton() {
        boolean requiredHasBeenAdded = (selectedRequiredProductList != null && selectedRequiredProductList.size() > 0);

        if (product.getRequiredCsv() != null && !product.getRequiredCsv().trim().isEmpty()) {

            if (requiredHasBeenAdded) {
                tvRequired.setText(ResourceUtil.getString(R.string.required_accessory_added));
                tvRequired.setBackground(ResourceUtil.getDrawable(R.drawable.round_button_required_added));
                tvRequired.setMaxLines(3);
            } else {
                tvRequired.setText(ResourceUtil.getString(R.string.may_require));
                tvRequired.setBackground(ResourceUtil.getDrawable(R.drawable.round_button_required));
                tvRequired.setMaxLines(2);
            }

            // actionListener is read at click time, so setActionListener may be called after the
            // row is built.
            tvRequired.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onClickRequire(product);
                    }
                }
            });

        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout, so rows line up
            // whether or not they have one.
            tvRequired.setVisibility(INVISIBLE);
        }

    }

    /**
     * Starts with every price view hidden and then shows only what the price type code allows, so
     * stale values never show through.
     */
    private void populatePrice() {
        /**
         * Final affected total based on selected
         * required accessories.
         * */
        tvPrice.setVisibility(GONE);
        tvPriceNote.setVisibility(GONE);
        tvPricingNoteDetails.setVisibility(GONE);
        tvMonthly.setVisibility(GONE);

        // prices is read as [0] base price, [1] monthly price and [2] pricing type code. reqPrice
        // holds the added totals of the selected required accessories.
        PriceUtil priceUtil = new PriceUtil();
        Double[] prices = priceUtil.getProductPrice(product, dealer, priceMap);
        Double[] reqPrice = priceUtil.computeTotalAddedPrice(dealer, selectedRequiredProductList, reqPriceMap);

        double addedPrice = 0.0;
        double addedPriceMonthly = 0.0;

        /**
         * computed based on added priced required accessories
         */
        if (reqPrice != null && reqPrice.length >= 2) {
            // reqPrice needs at least two entries; otherwise nothing is added and the base price
            // is shown unchanged.
            addedPrice = reqPrice[0];
            addedPriceMonthly = reqPrice[1];
        }

        if (prices != null) {
            // Type code 2 hides everything, including the type label. Code 1 uses the dealer
            // strings and code 0 the consumer strings. Any other code leaves the price views
            // hidden and the type label as it was.
            if (prices[2] == 2) {
                //hide when price is 2
                tvPricingType.setVisibility(GONE);
                tvPrice.setVisibility(GONE);
                tvPriceNote.setVisibility(GONE);
                tvPricingNoteDetails.setVisibility(GONE);
                tvMonthly.setVisibility(GONE);

            } else if (prices[2] == 0 || prices[2] == 1) {
                //consumer price and dealer price
                tvPricingType.setVisibility(VISIBLE);
                tvPrice.setVisibility(VISIBLE);
                tvPriceNote.setVisibility(VISIBLE);
                tvPricingNoteDetails.setVisibility(VISIBLE);

                if (prices[2] == 1) {
                    tvPricingType.setText(getResources().getString(R.string.dealerPricingType));
                    tvPriceNote.setText(getResources().getString(R.string.dealerPriceNote));
                    tvPricingNoteDetails.setText(getResources().getString(R.string.dealer_item_pricing_note));

                    // A null base counts as 0. With base 120.5 and required total 30 the label
                    // reads the decimal money format of 150.5 followed by "*".
                    Double p =   prices[0] == null ? 0 : prices[0];
                    double afprice = p + addedPrice;

                    tvPrice.setText(NumberFormatUtil.moneyFormat().format(afprice).concat("*"));
                    // The monthly line shows only for a positive monthly base. The required
                    // monthly total is added on top, so 10 plus 2.5 gives 12.5 with "/mo.*".
                    if (prices[1] != null && prices[1] > 0) {

                        tvMonthly.setVisibility(VISIBLE);
                        Double afPriceMonthly = prices[1] + addedPriceMonthly;
                        tvMonthly.setText(NumberFormatUtil.moneyFormat().format(afPriceMonthly).concat("/mo.*"));
                    }

                } else {
                    tvPricingType.setText(getResources().getString(R.string.consumerPricingType));
                    tvPriceNote.setText(getResources().getString(R.string.consumerPriceNote));
                    tvPricingNoteDetails.setText(getResources().getString(R.string.consumer_item_pricing_note));

                    Double p =   prices[0] == null ? 0 : prices[0];
                    double afprice = p + addedPrice;

                    // Consumer prices use the no-decimal money format, while dealer prices above
                    // keep decimals.
                    tvPrice.setText(NumberFormatUtil.moneyFormatNoDecimal().format(afprice).concat("*"));
                    if (prices[1] != null && prices[1] > 0) {
                        tvMonthly.setVisibility(VISIBLE);

                        Double afPriceMonthly = prices[1] + addedPriceMonthly;
                        tvMonthly.setText(NumberFormatUtil.moneyFormatNoDecimal().format(afPriceMonthly).concat("/mo.*"));
                    }
                }

            }
        } else {
            // With no price data at all every price view, including the type label, stays hidden.
            tvPricingType.setVisibility(GONE);
            tvPrice.setVisibility(GONE);
            tvPriceNote.setVisibility(GONE);
            tvPricingNoteDetails.setVisibility(GONE);
            tvMonthly.setVisibility(GONE);
        }

    }

    /**
     * Shows the dealership price from priceMap when an entry exists. Otherwise it falls back to
     * the product's list price and the vehicle's default-term monthly price, and picks the chart
     * note or the vehicle note to match the source.
     */
    private void showDealerPrice() {
        boolean isPriceFromDealership = true;
        Double price = null;
        Double monthlyPrice = null;

        if (priceMap == null) {
            isPriceFromDealership = false;
        } else {
            Double[] priceAndIn = priceMap.get(product.getProductId());

            if (priceAndIn != null && priceAndIn.length >= 2) {
                price = priceAndIn[0];
                monthlyPrice = priceAndIn[1];
            }

            //price may be null because of data not found
            if (price == null) {
                // An entry that is missing, too short or has a null price all lead here, and the
                // note then comes from buildDefaultInterestNote.
                price = product.getPrice();
                monthlyPrice = ProductPriceUtil.getDefaultTermPrice(product, vehicle);
                isPriceFromDealership = false;
            }
        }

        if (price != null) {
            tvPrice.setVisibility(VISIBLE);
            tvPriceNote.setVisibility(VISIBLE);
            tvPricingNoteDetails.setVisibility(VISIBLE);

            tvPrice.setText(NumberFormatUtil.moneyFormat().format(price) + "*");

            if (monthlyPrice != null) {
                tvMonthly.setVisibility(VISIBLE);
                tvMonthly.setText(NumberFormatUtil.moneyFormat().format(monthlyPrice) + "/mo.*");
            }

            if (isPriceFromDealership) {
                tvPricingNoteDetails.setText(buildInterestNote());
            } else {
                tvPricingNoteDetails.setText(buildDefaultInterestNote());
            }
        }
    }

    /**
     * Recomputes only the price views from the currently stored product, dealer, maps and required
     * list; the other details are not redrawn.
     */
    public void refresh() {
        populatePrice();
    }

    /**
     * Shows the product's list price and default-term monthly price with the vehicle-based note;
     * nothing is shown when the list price is null.
     */
    private void showMSRPPrice() {
        Double price = product.getPrice();
        Double monthlyPrice = ProductPriceUtil.getDefaultTermPrice(product, vehicle);

        if (price != null) {
            tvPrice.setVisibility(VISIBLE);
            tvPriceNote.setVisibility(VISIBLE);
            tvPricingNoteDetails.setVisibility(VISIBLE);

            tvPrice.setText(NumberFormatUtil.moneyFormat().format(price) + "*");

            if (monthlyPrice != null) {
                tvMonthly.setVisibility(VISIBLE);
                tvMonthly.setText(NumberFormatUtil.moneyFormat().format(monthlyPrice) + "/mo.*");
            }

            tvPricingNoteDetails.setText(buildDefaultInterestNote());
        }
    }

    /**
     * With chart rate 3.9, term 36 and validity V it builds "*3.9% Interest rate for 36 Months.
     * Valid until V." followed directly by the dealer note string. It returns an empty string when
     * chart is null.
     */
    private String buildInterestNote() {
        StringBuilder pricingNote = new StringBuilder();

        if (chart != null) {
            if ((chart.getInterestRate() != null) &&
                    (chart.getTerm() != null)) {
                pricingNote.append("*");
                pricingNote.append(chart.getInterestRate() + "% Interest rate for ");
                pricingNote.append(chart.getTerm() + " Months.");
            }

            if (chart.getValidity() != null) {
                pricingNote.append(" Valid until " + chart.getValidity() + ".");
            }

            pricingNote.append(getResources().getString(R.string.dealer_item_pricing_note));
        }

        return pricingNote.toString();
    }

    /**
     * Same layout as buildInterestNote but read from the vehicle, also ending with the dealer note
     * string; it is empty when vehicle is null.
     */
    private String buildDefaultInterestNote() {
        StringBuilder pricingNote = new StringBuilder();

        if (vehicle != null) {
            if ((vehicle.getInterestRate() != null) &&
                    (vehicle.getTerm() != null)) {
                pricingNote.append("*");
                pricingNote.append(vehicle.getInterestRate() + "% Interest rate for ");
                pricingNote.append(vehicle.getTerm() + " Months.");
            }

            if (vehicle.getValidity() != null) {
                pricingNote.append(" Valid until " + vehicle.getValidity() + ".");
            }

            pricingNote.append(getResources().getString(R.string.dealer_item_pricing_note));
        }

        return pricingNote.toString();
    }

    /**
     * Posts the view-cart event with this product; opening the cart is left to the subscriber.
     */
    private void clickCart() {
        EventBus.getDefault().post(new OnViewCartEvent(product));
    }

    /**
     * ProductUtil.isCartAddAction decides between adding and removing. On phones the shared
     * cartMap and the label are updated here at once, so cartMap must be non-null there. On
     * tablets only the events are posted.
     */
    private void clickAdd(Product product) {
        //add or remove product to the cart

        if (ProductUtil.isCartAddAction(this.product)) {
            //add it
            EventBus.getDefault().post(new OnAddProductToCartEvent(product, selectedRequiredProductList));
            if (!ResourceUtil.isTablet()) {
                cartMap.put(product.getProductId(), product.getName());
            }
        } else {
            //remove it
            EventBus.getDefault().post(new OnRemoveProductToCart(product));
            if (!ResourceUtil.isTablet()) {
                cartMap.remove(product.getProductId());
            }
        }

        if (!ResourceUtil.isTablet()) {
            toggleCartAction();
        }

    }

    /**
     * Collapses the row without posting an event, unlike closing through toggleItem.
     */
    public void hideDetails() {
        mainContainer.setVisibility(GONE);
        itemOpen = false;
    }

    /**
     * Resetting itemOpen first makes toggleItem always take the opening branch, even when the row
     * is already open.
     */
    public void showDetails() {
        itemOpen = false;
        toggleItem();
    }

    public boolean isItemOpen() {
        return itemOpen;
    }

    /**
     * Cleans the markup, then splits on "</ul>"; pieces holding "</li>" become bullets, and other
     * pieces become plain text with a leading newline. Because the opening tags are stripped
     * first, "<p>Fits</p><ul><li>A</li><li>B</li></ul>" becomes "FitsA</li>B</li>", which gives
     * the bullets "FitsA" and "B".
     */
    private void setBulletedText(String text, boolean isFirst) {
        final String listTag = "</li>";
        final String group = "</ul>";

        text = cleanString(text);

        if (text != null && !text.isEmpty()) {

            String[] arrStrings = text.split(group);

            if (arrStrings != null && arrStrings.length > 0) {

                for (String s : arrStrings) {
                    if (s != null) {
                        if (s.contains(listTag)) {
                            renderList(s, isFirst);
                        } else {
                            BulletedText text1 = null;
                            String nonListText = ("\n" + s.trim());

                            if (isFirst) {
                                text1 = new BulletedText(context, nonListText, R.layout.bulleted_text, false);
                                featureContainer.addView(text1);
                            } else {
                                text1 = new BulletedText(context, nonListText, R.layout.bulleted_text_small, false);
                                featureContainer2.addView(text1);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Splits on "</li>" and adds one trimmed bullet per non-blank piece, to the large container
     * for the first feature group or the small one for the second.
     */
    private void renderList(String s, boolean isFirst) {

        if (s == null || s.isEmpty()) {
            return;
        }

        final String listTag = "</li>";

        String[] arrList = s.split(listTag);

        if (arrList != null && arrList.length > 0) {
            for (String lst : arrList) {
                if (lst != null && !lst.trim().isEmpty()) {
                    if (isFirst) {
                        BulletedText text1 = new BulletedText(context, lst.trim(), R.layout.bulleted_text);
                        featureContainer.addView(text1);
                    } else {
                        BulletedText text1 = new BulletedText(context, lst.trim(), R.layout.bulleted_text_small);
                        featureContainer2.addView(text1);
                    }

                }
            }
        }
    }

    private final static String LIST_DELIMIT = "</li>";
    private final static String PARAGRAPH_TAG = "</p>";
    private final static String ARRAY_DELIMIT = "</ul>";

    /**
     * The entries are removed in array order, so the two-character sequence is removed before its
     * first character alone; reversed, the shorter removal would leave the second character
     * behind.
     */
    private final static String REMOVE_CHARS[] =
            {"\u00c2", "\u00cb\u0161", "\u00cb", "<ul>", "<li>", "<p>", "</p>", "<em>", "<font size=\"2\">", "<font>", "</font>", "</em>"};

    /**
     * Null passes through unchanged. Otherwise every REMOVE_CHARS entry is stripped and each run
     * of tabs, newlines or carriage returns becomes one space, so "a\n\tb" becomes "a b".
     */
    private String cleanString(String text) {
        if (text != null) {
            for (String remove : REMOVE_CHARS) {
                text = text.replace(remove, "");
            }
            text = text.replaceAll("[\\t\\n\\r]+", " ");
        }
        return text;
    }

    /**
     * The label and selected state are derived from ProductUtil.isCartAddAction: selected means
     * the next tap adds, unselected means it removes. Nothing changes while cartMap is null.
     */
    public void toggleCartAction() {
        if (cartMap != null) {

            if (ProductUtil.isCartAddAction(product)) {
                tvAddCart.setText("Add to\nWish List");
                btnAdd.setSelected(true);
            } else {
                tvAddCart.setText("Remove from\nWish List");
                btnAdd.setSelected(false);
            }
        }
    }

    /**
     * Image height is this fraction of the parent width.
     */
    private static double scaleHeight = .611328125;

    /**
     * Sets the main image height from the parent's width, truncated to int, so a 1000px-wide
     * parent gives 611px. It returns early when the view has no parent yet.
     */
    private void resizeImage() {
        try {
            View parent = (View) getParent();

            if (parent == null) {
                return;
            }

            int width = parent.getWidth();
            double height = width * scaleHeight;
            try {
                ViewGroup.LayoutParams p = imageView.getLayoutParams();
                p.height = (int) height;
                imageView.requestLayout();
            } catch (Exception ez) {
                ez.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public Product getProduct() {
        return  product;
    }

    /**
     * Stored only; the required-label listener reads it on each click.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Swapping the map does not redraw the wish-list label; that happens on the next
     * toggleCartAction call.
     */
    public void setCartMap(Map<Long, String> cartMap) {
        this.cartMap = cartMap;
        displayRequiredButton();
    }
}
