/*
 * Shows a list of products in a RecyclerView and lets the user mark each one as added or removed
 * by tapping its row. Binding gets each row's price from PriceUtil using the dealer and priceMap.
 * It then sets the row's starting state from reqSelectedMap and from the taps already recorded in
 * toSaveList and toDeleteList. Each tap moves the product between those two sets, changes
 * totalAddedProductPrice by the row's price and then calls the listener, so the host can read the
 * sets and the total through the getters. Both sets start as null and are created the first time
 * they are needed.
 */
package com.prirario.accessories.view.accessory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirario.accessories.R;
import com.prirario.accessories.util.NumberFormatUtil;
import com.prirario.accessories.util.PriceUtil;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.model.Dealer;
import com.prirario.model.Product;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequiredProductAdapter extends RecyclerView.Adapter<RequiredProductAdapter.ViewHolder> {

    /**
     * Keys are product ids, and only the keys are read. A row whose id is a key starts as added
     * unless its product is in toDeleteList.
     */
    private Map<Long, String> reqSelectedMap;
    private List<Product> list;
    /**
     * Passed to PriceUtil with the dealer to look up each row's prices; setPriceMap replaces it.
     */
    private Map<Long, Double[]> priceMap;
    private final Dealer dealer;

    /**
     * Grows by a row's price when a row is first bound as added or when the row is tapped to add.
     * Shrinks when the row is tapped to remove. For example, 0.0 becomes 25.5 after adding a 25.5
     * item, and 0.0 again after removing it.
     */
    private Double totalAddedProductPrice = 0.0;

    /**
     * Products currently marked as added, kept in the order they were added. It is null until a
     * bind or a tap first adds a product.
     */
    private Set<Product> toSaveList;
    /**
     * Products the user tapped to remove; null until the first removal. Each tap takes the product
     * out of the other set, so after a tap a product is in at most one of the two sets.
     */
    private Set<Product> toDeleteList;

    /**
     * Called after every add or remove tap. While it is null, a tap changes nothing: no set, total
     * or look is updated.
     */
    private ActionItemListener actionItemListener;


    public interface ActionItemListener {
        void onAddOrRemoveItem();
    }

    public void setActionItemListener(ActionItemListener actionItemListener) {
        this.actionItemListener = actionItemListener;
    }


    public RequiredProductAdapter(Dealer dealer, List<Product> list, Map<Long, Double[]> priceMap, Map<Long, String> reqSelectedMap) {
        this.dealer = dealer;
        this.list = list;
        this.priceMap = priceMap;
        this.reqSelectedMap = reqSelectedMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_holder_required_product, viewGroup, false);

        return new ViewHolder(v);
    }

    /**
     * Sets the row's look and its "add"/"remove" tag from reqSelectedMap and the taps so far. It
     * then wires the tap that flips that state.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Product product = null;
        if (list != null && !list.isEmpty()) {
            product = list.get(position);
        }

        // Stays 0.0 when there is no product, no base price or no price array, so such a row adds
        // nothing to the total.
        Double productPrice = 0.0;
        if (product != null) {

            // Set name
            if (product.getName() != null && !product.getName().trim().isEmpty()) {
                holder.tvProductName.setText(product.getName());
                holder.tvProductName.setVisibility(View.VISIBLE);
            } else {
                holder.tvProductName.setVisibility(View.GONE);
            }

            // Set part number
            if (product.getPartNumber() != null && !product.getPartNumber().trim().isEmpty()) {
                holder.tvProductPartNumber.setText(product.getPartNumber());
                holder.tvProductPartNumber.setVisibility(View.VISIBLE);
            } else {
                holder.tvProductPartNumber.setVisibility(View.GONE);
            }

            // Set price
            if (product.getPrice() != null) {
                holder.tvProductPrice.setVisibility(View.VISIBLE);
                PriceUtil priceUtil = new PriceUtil();
                Double[] prices = priceUtil.getProductPrice(product, dealer, priceMap);
                if (prices != null) {
                    // prices[0] is the amount shown and counted in the total. prices[2] picks the
                    // format: 1 uses the format with decimals, any other value uses the no-decimal
                    // format, and both get a trailing asterisk.
                    if (prices[2] == 1) {
                        productPrice = prices[0] != null ? prices[0] : 0.0;
                        holder.tvProductPrice.setText((NumberFormatUtil.moneyFormat().format(productPrice)).concat("*"));
                    } else {
                        productPrice = prices[0] != null ? prices[0] : 0.0;
                        holder.tvProductPrice.setText((NumberFormatUtil.moneyFormatNoDecimal().format(productPrice)).concat("*"));
                    }
                }
            } else {
                holder.tvProductPrice.setVisibility(View.GONE);
            }

        } else {
            holder.tvProductName.setVisibility(View.GONE);
            holder.tvProductPartNumber.setVisibility(View.GONE);
            holder.tvProductPrice.setVisibility(View.GONE);
        }


        // A row keeps the user's taps when it is bound again: added ones stay added, and saved ones
        // that were removed stay removed.
        boolean inSaveSet = toSaveList != null && toSaveList.contains(product);
        // Example: a product whose id is in reqSelectedMap and that the user has not removed
        // counts as added on its first bind, even though it is not yet in toSaveList.
        boolean addedPreviously = inSaveSet;
        if (reqSelectedMap != null && reqSelectedMap.containsKey(product.getProductId())
                && (toDeleteList == null || !toDeleteList.contains(product))) {
            addedPreviously = true;
        }

        if (addedPreviously) {
            // Counted once, when the product first enters the save set, not on every bind.
            if (!inSaveSet) {
                totalAddedProductPrice += productPrice;
            }
            holder.ivAddRemove.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_close));
            DrawableCompat.setTint(holder.ivAddRemove.getDrawable(), ContextCompat.getColor(holder.itemView.getContext(), (R.color.colorRequired)));
            holder.tvProductName.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
            holder.tvProductPartNumber.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
            holder.tvProductPrice.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
            // The tap handler reads only this tag to know the row's state, so the tag must be set
            // on every bind to match the look.
            holder.v.setTag("remove");
            if (toSaveList == null) {
                toSaveList = new LinkedHashSet<>();
            }
            // Adding a product already in the set changes nothing, so later binds leave it as is;
            // the first bind is what puts preselected rows into toSaveList without any tap.
            toSaveList.add(product);
        } else {
            holder.ivAddRemove.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_plus));
            DrawableCompat.setTint(holder.ivAddRemove.getDrawable(), ContextCompat.getColor(holder.itemView.getContext(), (R.color.colorGreen)));
            holder.tvProductName.setTextColor(ResourceUtil.getColor(R.color.colorGray));
            holder.tvProductPartNumber.setTextColor(ResourceUtil.getColor(R.color.colorGray));
            holder.tvProductPrice.setTextColor(ResourceUtil.getColor(R.color.colorGray));
            holder.v.setTag("add");
        }

        // These copies are needed because productPrice and product are reassigned above and so
        // cannot be captured by the anonymous listener. They keep the price and product the row
        // had when it was bound.
        Double finalProductPrice = productPrice;
        Product finalProduct = product;
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionItemListener != null) {
                    // Example: tapping an "add" row priced 25.5 raises the total by 25.5, puts the
                    // product in toSaveList, drops it from toDeleteList and retags the row
                    // "remove". Tapping it again reverses each step.
                    if (holder.v.getTag().equals("add")) {
                        totalAddedProductPrice += finalProductPrice;

                        if (toSaveList == null) {
                            toSaveList = new LinkedHashSet<>();
                        }
                        toSaveList.add(finalProduct);

                        if(toDeleteList != null && !toDeleteList.isEmpty()) {
                            toDeleteList.remove(finalProduct);
                        }

                        holder.ivAddRemove.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_close));
                        DrawableCompat.setTint(holder.ivAddRemove.getDrawable(), ContextCompat.getColor(holder.itemView.getContext(), (R.color.colorRequired)));
                        holder.tvProductName.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
                        holder.tvProductPartNumber.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
                        holder.tvProductPrice.setTextColor(ResourceUtil.getColor(R.color.colorPrimaryText));
                        holder.v.setTag("remove");
                    } else {
                        // The "remove" branch puts the product in toDeleteList even if it was
                        // never in toSaveList.
                        totalAddedProductPrice -= finalProductPrice;

                        if (toSaveList != null && !toSaveList.isEmpty()) {
                            toSaveList.remove(finalProduct);
                        }

                        if (toDeleteList == null) {
                            toDeleteList = new LinkedHashSet<>();
                        }
                        toDeleteList.add(finalProduct);

                        holder.ivAddRemove.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_plus));
                        DrawableCompat.setTint(holder.ivAddRemove.getDrawable(), ContextCompat.getColor(holder.itemView.getContext(), (R.color.colorGreen)));
                        holder.tvProductName.setTextColor(ResourceUtil.getColor(R.color.colorGray));
                        holder.tvProductPartNumber.setTextColor(ResourceUtil.getColor(R.color.colorGray));
                        holder.tvProductPrice.setTextColor(ResourceUtil.getColor(R.color.colorGray));
                        holder.v.setTag("add");
                    }

                    // Runs after the sets and the total are updated, so the listener sees the new
                    // state.
                    actionItemListener.onAddOrRemoveItem();

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }


    /**
     * Neither this nor setPriceMap notifies the adapter, so rows already shown keep their old
     * content until they are bound again.
     */
    public void setList(List<Product> products) {
        this.list = products;
    }

    public void setPriceMap(Map<Long, Double[]> priceMap) {
        this.priceMap = priceMap;
    }

    /**
     * May return null when nothing has been added yet. The set returned is the same one that later
     * binds and taps keep changing.
     */
    public Set<Product> getToSaveList() {
        return toSaveList;
    }

    /**
     * Null until the first removal tap.
     */
    public Set<Product> getToDeleteList() {
        return toDeleteList;
    }


    /**
     * Returns the running total kept by binds and taps, not a sum worked out again from
     * toSaveList.
     */
    public Double getTotalAddedProductPrice() {
        return totalAddedProductPrice;
    }


    /**
     * View holder
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row root: it carries the "add"/"remove" tag and receives the tap.
         */
        protected View v;
        protected ImageView ivAddRemove;
        protected TextView tvProductName;
        protected TextView tvProductPrice;
        protected TextView tvProductPartNumber;

        public ViewHolder(View view) {
            super(view);

            this.v = view;
            this.ivAddRemove = view.findViewById(R.id.ivAddRemove);
            this.tvProductName = view.findViewById(R.id.tvProductName);
            this.tvProductPrice = view.findViewById(R.id.tvProductPrice);
            this.tvProductPartNumber = view.findViewById(R.id.tvProductPartNumber);
        }

    }


}
