/*
 * Shows one cart item as a row inflated from the cart_item layout: the product image, a vehicle
 * line, the product name and a price block. setCartItem stores the item and calls refresh. refresh
 * first blanks every view, then fills them from the item and from a pricing array. PriceUtil
 * builds that array from the dealer, chart and product price given to the four-argument
 * constructor. Taps on the image or the row container ask the handler to show product details, the
 * remove button asks it to remove this panel, and refresh records whether the shown price is a
 * dealer price.
 */
package com.prirario.accessories.view.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prirario.accessories.R;
import com.prirario.accessories.util.NumberFormatUtil;
import com.prirario.accessories.util.PriceUtil;
import com.prirario.model.CartItem;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;
import com.prirario.util.android.UIUtil;

public class CartItemPanel extends LinearLayout {

	/**
	 * Kept from initView so refresh can pass it to UIUtil.setImage.
	 */
	private Context context;

	private View view;

	private ImageView image;

	private TextView tvYear;

	private TextView tvName;

	private Button btnPickup;

	private Button btnRemove;

	private TextView tvPriceType;

	private TextView tvPriceNote;

	private TextView tvPrice;

	private TextView tvPriceMontly;

	private TextView tvInstallation;

	private CartItem cartItem;

	private CartItemPanelEventHandler eventHandler;

	private ProductPrice productPrice;
	
	private ImageView imageFlash;

	private Dealer dealer;

	private Chart chart;
	
	/**
	 * Set by refresh to true only when the pricing type is 1 and to false when it is 0; any other
	 * type leaves the previous value.
	 */
	private boolean isDealerPrice = false;
	
	private ConstraintLayout constraintLayoutCartItemContainer;

	/**
	 * Callbacks through which the host reacts to this panel; the panel itself neither removes
	 * items nor opens details.
	 */
	public interface CartItemPanelEventHandler {

		void onRemoveClick(CartItemPanel panel);

		void onChangeAction(CartItem cartItem);

		void onShowItemDetails(Product product);
	}

	public CartItemPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CartItemPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Only this constructor sets dealer, chart and productPrice; the two layout constructors leave
	 * them null when they reach PriceUtil.
	 */
	public CartItemPanel(Context context, Dealer dealer, Chart chart, ProductPrice productPrice) {
		super(context);
		this.dealer = dealer;
		this.chart = chart;
		this.productPrice = productPrice;

		initView(context);
	
	}

	public void setEventHandler(CartItemPanelEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * Nothing item-specific shows until this is called, since initView only inflates and wires the
	 * views.
	 */
	public void setCartItem(CartItem cartItem) {
		this.cartItem = cartItem;
		refresh();
	}

	private void initView(Context context) {
		this.context = context;
		// inflate layout
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.cart_item, this);

		constraintLayoutCartItemContainer = view.findViewById(R.id.constraintLayoutCartItemContainer);
		
		// retrieve references
		image = (ImageView) view.findViewById(R.id.imageView);
		tvYear = (TextView) view.findViewById(R.id.textViewYear);
		tvPriceType = (TextView) view.findViewById(R.id.textViewPriceType);
		tvName = (TextView) view.findViewById(R.id.textViewName);
		btnPickup = (Button) view.findViewById(R.id.buttonPickup);
		btnRemove = (Button) view.findViewById(R.id.buttonRemove);
		tvPriceNote = (TextView) view.findViewById(R.id.textViewPriceNote);
		tvPrice = (TextView) view.findViewById(R.id.textViewPrice);
		tvPriceMontly = (TextView) view.findViewById(R.id.textViewMonthly);
		tvInstallation = (TextView) view.findViewById(R.id.textViewInstallation);
		imageFlash = (ImageView) view.findViewById(R.id.imageViewFlash);

		// bind events
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image and the container share this listener, so any click that is not on the
				// remove button opens the details.
				if (v.getId() == btnRemove.getId()) {
					// remove
					if (eventHandler != null) {
						eventHandler.onRemoveClick(CartItemPanel.this);
					}
				} else {
					// description
					eventHandler.onShowItemDetails(cartItem.getProduct());
				}
			}
		};
		image.setOnClickListener(listener);
		constraintLayoutCartItemContainer.setOnClickListener(listener);

		// The pickup button is display only; refresh just toggles its selected state to mark that
		// an item is shown.
		btnPickup.setEnabled(false);
		btnPickup.setClickable(false);

		// bind events
		btnRemove.setOnClickListener(listener);
	}

	/**
	 * Forwards the current item to the handler's onChangeAction when a handler is set; with no
	 * handler nothing is called.
	 */
	private void actionChange() {
		if (eventHandler != null) {
			eventHandler.onChangeAction(getCartItem());
		}
	}

	private void refresh() {

		// Resets every view first, so a panel given a new item, or null, keeps nothing from the
		// previous one; with no item or no product it stays blank.
		image.setImageBitmap(null);
		tvYear.setText("");
		tvName.setText("");
		btnPickup.setSelected(false);
		tvPriceType.setVisibility(View.GONE);
		tvPriceNote.setVisibility(View.GONE);
		tvPrice.setVisibility(View.GONE);
		tvPriceMontly.setVisibility(View.GONE);
		tvPrice.setText("");
		tvPriceMontly.setText("");

		imageFlash.setImageBitmap(null);

		if ((cartItem != null) && (cartItem.getProduct() != null)) {
			Product product = cartItem.getProduct();
			Vehicle v = product.getVehicleId();

			UIUtil.setImage(context, image, product.getImage());

			// The flash image appears only for cart items that carry a price of their own.
			if (cartItem.getPrice() != null) {
				UIUtil.setImage(context, imageFlash, product.getCartFlashImage());
			}

			StringBuilder sb = new StringBuilder();
			if (null != v) {
				sb.append(v.getYear()).append(" ").append(v.getModel()).append(" ").append(v.getType());
			}
			tvYear.setText(sb.toString());
			tvName.setText(product.getName());
			btnPickup.setSelected(true);
			tvInstallation.setText("Details");

			// [0] price, [1] monthly price, [2] pricing type
			Double[] pricingDetails = getCartItemPricingDetails();

			// Type 0.0 means consumer pricing and 1.0 means dealer pricing. For example, {49.99,
			// null, 0.0} shows the consumer labels and the price 49.99 formatted with a trailing
			// asterisk, with no monthly line because the monthly entry is null. A null price is
			// shown as 0.00.
			if (pricingDetails != null && (0.0 == pricingDetails[2] || 1.0 == pricingDetails[2])) {
				Double price = pricingDetails[0] == null ? 0.00 : pricingDetails[0];
				
				tvPriceType.setVisibility(View.VISIBLE);
				tvPriceNote.setVisibility(View.VISIBLE);

				if (pricingDetails[2] == 0) {
					isDealerPrice = false;
					tvPriceType.setText(getResources().getString(R.string.consumerPricingType));
					tvPriceNote.setText(getResources().getString(R.string.consumerPriceNote));
				} else {
					isDealerPrice = true;
					tvPriceType.setText(getResources().getString(R.string.dealerPricingType));
					tvPriceNote.setText(getResources().getString(R.string.dealerPriceNote));
				}

				tvPrice.setVisibility(View.VISIBLE);
				tvPrice.setText(NumberFormatUtil.moneyFormat().format(price) + "*");

				// Only a positive monthly amount gets a line, formatted with "/mo.*" appended;
				// zero or a negative amount stays hidden from the reset.
				if (null == pricingDetails[1] || pricingDetails[1] <= 0.0) {
					// leave it.

				} else {
					tvPriceMontly.setVisibility(View.VISIBLE);
					tvPriceMontly.setText(NumberFormatUtil.moneyFormat().format(pricingDetails[1]) + "/mo.*");
				}
			} else if (pricingDetails != null && 2 == pricingDetails[2]) {
				tvPrice.setVisibility(View.GONE);
				tvPriceMontly.setVisibility(View.GONE);
				tvPriceType.setVisibility(View.GONE);
			}
		}

	}

	public CartItem getCartItem() {
		return cartItem;
	}

	/**
	 * Needs a non-null cartItem, since it reads its product; a new PriceUtil is built on each
	 * call.
	 */
	public Double[] getCartItemPricingDetails() {
		Product p = cartItem.getProduct();
		PriceUtil priceUtil = new PriceUtil();
		return priceUtil.getProductPrice(p, dealer, chart, productPrice);
	}

	/**
	 * Reflects the last refresh unless setDealerPrice has changed it since; the next refresh with
	 * type 0 or 1 overwrites it.
	 */
	public boolean isDealerPrice() {
		return isDealerPrice;
	}

	public void setDealerPrice(boolean isDealerPrice) {
		this.isDealerPrice = isDealerPrice;
	}
}
