/*
 * An expandable-list adapter in which each group is a model year and each group's children are the
 * entries that `map` holds for that year. Group positions index into `years`, and the year found
 * there is the key for reading children out of `map`, so every listed year needs an entry in
 * `map`. Group rows show the year with an indicator that follows the expanded state; child rows
 * inflate a sub-item layout. The private helpers fill a product card from an `AccessoryListItem`,
 * depending on whether the item is open, and post add-to-cart and view-cart events on the default
 * EventBus.
 */
package com.prirario.accessories.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prirario.accessories.R;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.accessory.AccessoryListItem;
import com.prirario.events.OnAddProductToCartEvent;
import com.prirario.events.OnViewCartEvent;
import com.prirario.model.Product;
import com.prirario.util.android.UIUtil;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VehicleExpandableAdapter extends BaseExpandableListAdapter {

    List<Long> years;
    /**
     * Children per year, keyed by the same `Long` values held in `years`; `getChild` returns one
     * inner map as the child object.
     */
    Map<Long, List<Map<Long, String>>> map;

    private LayoutInflater inflater;

    public VehicleExpandableAdapter(Context context, List<Long> years, Map<Long, List<Map<Long, String>>> map){
        this.years = years;
        this.map = map;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return years.size();
    }

    @Override
    public int getChildrenCount(int position) {
        // Uses the year at this position as the key, so a year missing from `map` makes `get`
        // return null and the `size()` call throw.
        return map.get(getGroup(position)).size();
    }

    @Override
    public Object getGroup(int position) {
        return years.get(position);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return map.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int position) {
        // Ids are just positions, which is why `hasStableIds` reports false: the ids shift if
        // `years` is reordered.
        return position;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // For example, year 2021 gives "2021 Models".
        final String text = String.valueOf(years.get(groupPosition)) + " Models";

        if(view == null){
            // Inflates only when no recycled view is passed in; a recycled view is reused and only
            // its text and indicator are reset below.
            view = inflater.inflate(R.layout.vehicle_select_list_item, null);
        }

        TextView textGroup = view.findViewById(R.id.textViewName);
        ImageView indicator = view.findViewById(R.id.imageIndicator);

        textGroup.setText(text);
        // Ties the indicator's selected state to expansion, so a recycled view never keeps another
        // group's state.
        indicator.setSelected(isExpanded);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if(view == null){
            view = inflater.inflate(R.layout.vehicle_select_list_item_sub, null);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Fills one product card; the product is stored as a tag on `buttonAdd` and `textViewAddCart`
     * so a click handler can read it back from the clicked view.
     */
    private void populateItem(View v, AccessoryListItem item) {
        final Product product = item.getProduct();

        TextView textViewName = v.findViewById(R.id.textViewName);
        ConstraintLayout mainContainer = v.findViewById(R.id.mainContainer);
        ImageView imageViewMain = v.findViewById(R.id.imageViewMain);
        TextView textViewDescription = v.findViewById(R.id.textViewDescription);
        Button buttonAdd =  v.findViewById(R.id.buttonAdd);
        buttonAdd.setTag(item.getProduct());
        Button buttonCart =  v.findViewById(R.id.buttonCart);
        TextView textViewPrice = v.findViewById(R.id.textViewPrice);
        TextView textViewPriceNote = v.findViewById(R.id.textViewPriceNote);
        TextView textViewAddCart = v.findViewById(R.id.textViewAddCart);
        TextView textViewViewCart = v.findViewById(R.id.textViewViewCart);
        textViewAddCart.setTag(item.getProduct());

        textViewName.setText(item.getProduct().getName());

        if (item.isOpen()) {
            mainContainer.setVisibility(View.VISIBLE);
        } else {
            mainContainer.setVisibility(View.GONE);
        }

        // A closed item clears its image and description, so a reused view does not show a
        // previous product's content while hidden.
        if (!item.isOpen()) {
            imageViewMain.setImageBitmap(null);
            textViewDescription.setText("");
        } else {
            UIUtil.setImage(imageViewMain, ResourceUtil.getFile(product.getImage()));
            // The features split below uses escaped pipes because `|` is regex alternation; "A||B"
            // gives ["A", "B"], and text without the separator gives one element.
            textViewDescription.setText(product.getDescript());

            // features are separated by "||"
            String[] bulletItems = product.getFeatures().split("\\|\\|");
            if (bulletItems != null && bulletItems.length >= 1) {
                if (bulletItems != null && bulletItems.length > 1) {
                    for (String bulletItem : bulletItems) {
                    }
                }
            }
        }
    }

    //region CART CLICK LISTENERS
    private void clickAdd(Product product) {
        // Posts the product with a null second argument; only subscribers registered on the
        // default bus receive it.
        EventBus.getDefault().post(
                new OnAddProductToCartEvent(
                        product,
                        null
                )
        );
    }

    private void clickCart() {
        EventBus.getDefault().post(
                new OnViewCartEvent(
                        null
                )
        );
    }
    //endregion CART CLICK LISTENERS
}
