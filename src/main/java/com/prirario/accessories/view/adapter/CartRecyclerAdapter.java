/*
 * Lists cart items in a RecyclerView, one row per CartItem, showing the product image, a vehicle
 * line, the name and the price. PriceUtil works out each row's price from the dealer plus the
 * chart and product price stored for that item in cartItemsMap. The mode it returns picks the
 * consumer or dealer labels and the price format. Tapping a row reports it to the ActionListener;
 * tapping remove first opens a CartRemovalDialogFragment and reports the removal only when that
 * dialog calls onDelete.
 */
package com.prirario.accessories.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prirario.accessories.R;
import com.prirario.accessories.util.NumberFormatUtil;
import com.prirario.accessories.util.PriceUtil;
import com.prirario.accessories.view.cart.CartRemovalDialogFragment;
import com.prirario.model.CartItem;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.ProductPrice;
import com.prirario.model.Vehicle;
import com.prirario.util.android.UIUtil;

import java.util.List;
import java.util.Map;

public class CartRecyclerAdapter extends RecyclerView.Adapter<CartRecyclerAdapter.CartItemHolder> {

    private List<CartItem> cartItems;
    private Dealer dealer;
    /**
     * Must be a FragmentActivity, because the remove handler casts it to show the dialog.
     */
    private Context context;
    /**
     * For each cart item, a details map read under the keys "chart" and "productPrice". Every item
     * that gets bound needs an entry here.
     */
    private Map<CartItem, Map<String, Object>> cartItemsMap;

    public interface ActionListener {
        void onItemSelect(CartItem item);

        void onItemRemove(CartItem item);
    }

    private ActionListener actionListener;

    public CartRecyclerAdapter(Context context, List<CartItem> cartItems, Dealer dealer, Map<CartItem, Map<String, Object>> cartItemsMap) {
        this.cartItems = cartItems;
        this.dealer = dealer;
        this.cartItemsMap = cartItemsMap;
        this.context = context;
    }

    @Override
    public CartItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_item, viewGroup, false);

        return new CartItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final CartItemHolder holder, int position) {
        final CartItem cartItem = cartItems.get(position);

        if (cartItem != null) {
            // Both handlers call actionListener with no null check, so setActionListener must be
            // called before rows can be tapped.
            holder.v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemSelect(cartItem);
                }
            });
            holder.btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CartRemovalDialogFragment dialogFragment = new CartRemovalDialogFragment();
                    dialogFragment.setActionItemListener(new CartRemovalDialogFragment.ActionItemListener() {
                        @Override
                        public void onDelete() {
                            // The removal is reported, and the dialog dismissed, only from this
                            // onDelete callback.
                            actionListener.onItemRemove(cartItem);
                            dialogFragment.dismiss();
                        }
                    });
                    dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "CartRemoval");
                }
            });
            populateData(holder, cartItem);
        }
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    private void populateData(final CartItemHolder holder, final CartItem item) {
        // Initial data for recycling items
        holder.tvYear.setText("");
        holder.tvName.setText("");
        holder.tvPriceNote.setVisibility(View.GONE);
        holder.tvPrice.setVisibility(View.GONE);
        holder.tvPriceMontly.setVisibility(View.GONE);
        holder.tvPrice.setText("");
        holder.tvPriceMontly.setText("");
        // Clearing the flash image matters because it is set again only when the item has a price
        // and a cart flash image.
        holder.imageFlash.setImageBitmap(null);

        if (item != null && item.getProduct() != null) {

            Product p = item.getProduct();
            Vehicle v = p.getVehicleId();

            // Set vehicle related image
            if (p.getImage() != null && !p.getImage().trim().isEmpty()) {
                UIUtil.setImage(context, holder.image, p.getImage());
            } else {
                UIUtil.setImage(context, holder.image, null);
            }

            // Set flash image
            if (item.getPrice() != null && p.getCartFlashImage() != null) {
                UIUtil.setImage(context, holder.imageFlash, p.getCartFlashImage());
            }

            StringBuilder year = new StringBuilder();
            if (v != null) {
                // Year, model and type are joined by single spaces; with no vehicle the line stays
                // empty.
                year.append(v.getYear()).append(" ").append(v.getModel()).append(" ").append(v.getType());
            }
            holder.tvYear.setText(year.toString());

            holder.tvName.setText(p.getName());

            // Installation
            holder.tvInstallation.setText("Details");

            // Pricing
            Double[] prices = getCartItemPricingDetails(item);
            // prices[0] is the price, prices[1] the monthly amount and prices[2] the mode: 0
            // consumer, 1 dealer, 2 hidden. Any other mode, or a null array, leaves the price and
            // note views as reset above.
            if (prices != null && (prices[2] == 0 || prices[2] == 1)) {
                Double price = prices[0] == null ? 0.0 : prices[0];

                holder.tvPriceType.setVisibility(View.VISIBLE);
                holder.tvPriceNote.setVisibility(View.VISIBLE);

                if (prices[2] == 0) {// Consumer price

                    holder.tvPriceType.setText(context.getResources().getString(R.string.consumerPricingType));
                    holder.tvPriceNote.setText(context.getResources().getString(R.string.consumerPriceNote));
                } else { // Dealer price
                    holder.tvPriceType.setText(context.getResources().getString(R.string.dealerPricingType));
                    holder.tvPriceNote.setText(context.getResources().getString(R.string.dealerPriceNote));
                }

                holder.tvPrice.setVisibility(View.VISIBLE);

                // Dealer prices use the format with decimals and consumer prices the no-decimal
                // one; both get a trailing asterisk.
                if (prices[2] == 1) {
                    holder.tvPrice.setText((NumberFormatUtil.moneyFormat().format(price)).concat("*"));

                    // The monthly line appears only for a positive amount; zero, a negative amount
                    // or null keeps it hidden.
                    if (prices[1] != null && !(prices[1] <= 0)) {
                        holder.tvPriceMontly.setVisibility(View.VISIBLE);
                        holder.tvPriceMontly.setText((NumberFormatUtil.moneyFormat().format(prices[1])).concat("/mo.*"));
                    }

                } else {
                    holder.tvPrice.setText((NumberFormatUtil.moneyFormatNoDecimal().format(price)).concat("*"));

                    if (prices[1] != null && !(prices[1] <= 0)) {
                        holder.tvPriceMontly.setVisibility(View.VISIBLE);
                        holder.tvPriceMontly.setText((NumberFormatUtil.moneyFormatNoDecimal().format(prices[1])).concat("/mo.*"));
                    }
                }
            } else if (prices != null && prices[2] == 2) {
                // Mode 2 also hides the price type; the note stays hidden from the reset.
                holder.tvPrice.setVisibility(View.GONE);
                holder.tvPriceMontly.setVisibility(View.GONE);
                holder.tvPriceType.setVisibility(View.GONE);
            }

            //Product may require
            if (p.getMayRequire() != null && p.getMayRequire()) {
                holder.btnDetails.setVisibility(View.GONE);
            } else {
                holder.btnDetails.setVisibility(View.VISIBLE);
            }
        }
    }

    private Double[] getCartItemPricingDetails(CartItem item) {
        // Unlike the price-map lookup in the required-product list, this call passes the chart and
        // product price stored for this item. It returns the same array layout that populateData
        // reads.
        Product product = item.getProduct();
        PriceUtil priceUtil = new PriceUtil();
        Map<String, Object> details = cartItemsMap.get(item);
        Chart chart = (Chart) details.get("chart");
        ProductPrice productPrice = (ProductPrice) details.get("productPrice");
        return priceUtil.getProductPrice(product, dealer, chart, productPrice);
    }

    /**
     * View holder component for a cart item
     */
    public static class CartItemHolder extends RecyclerView.ViewHolder {

        /**
         * The row root, which receives the select tap.
         */
        private View v;
        private ImageView image;
        private ConstraintLayout constraintLayoutContent;
        private TextView tvYear;
        private TextView tvPriceType;
        private TextView tvName;
        private LinearLayout btnDetails;
        private LinearLayout btnRemove;
        private TextView tvPriceNote;
        private TextView tvPrice;
        private TextView tvPriceMontly;
        private TextView tvInstallation;
        private ImageView imageFlash;

        public CartItemHolder(View view) {
            super(view);

            v = view;

            this.constraintLayoutContent = (ConstraintLayout) view.findViewById(R.id.constraintLayout);
            this.image = (ImageView) view.findViewById(R.id.imageView);
            this.tvYear = (TextView) view.findViewById(R.id.textViewYear);
            this.tvPriceType = (TextView) view.findViewById(R.id.textViewPriceType);
            this.tvName = (TextView) view.findViewById(R.id.textViewName);
            this.btnDetails = (LinearLayout) view.findViewById(R.id.detailContainer);
            this.btnRemove = (LinearLayout) view.findViewById(R.id.removeContainer);
            this.tvPriceNote = (TextView) view.findViewById(R.id.textViewPriceNote);
            this.tvPrice = (TextView) view.findViewById(R.id.textViewPrice);
            this.tvPriceMontly = (TextView) view.findViewById(R.id.textViewMonthly);
            this.tvInstallation = (TextView) view.findViewById(R.id.textViewInstallation);
            this.imageFlash = (ImageView) view.findViewById(R.id.imageViewFlash);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Clear data
     */
    public void clearData() {
        // Empties the list object given to the constructor, so any other holder of that list sees
        // it emptied too.
        this.cartItems.clear();
        notifyDataSetChanged();
    }
}
