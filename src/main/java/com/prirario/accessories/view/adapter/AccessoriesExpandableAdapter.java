/*
 * Backs an expandable list whose groups are category names and whose children are the
 * AccessoryListItem entries stored under each name in the TreeMap. getGroup returns the category
 * name, and getChildrenCount and getChild look that name up in the map, so every category in the
 * list needs a map entry. A child row shows the product name and flash image. An open item gets a
 * selected border and, on phones, shows its ProductButton inside the row. getGroupAndItemByProduct
 * turns a product back into group and child positions.
 */
package com.prirario.accessories.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.accessories.R;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.accessory.AccessoryListItem;
import com.prirario.accessories.view.vehicleSelection.ProductButton;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;
import com.prirario.util.android.UIUtil;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AccessoriesExpandableAdapter extends BaseExpandableListAdapter {
    private List<String> categories;
    private LayoutInflater inflater;
    private TreeMap<String, List<AccessoryListItem>> map;
    private Map<Long, String> cartMap;
    private Map<Long, Double[]> priceMap;
    private Vehicle vehicle;
    private Dealer dealer;

    private Chart chart;

    private Context context;

    /**
     * categories sets the group order and map supplies each group's children by name. The inflater
     * is built once from the given context.
     */
    public AccessoriesExpandableAdapter(Context c, List<String> categories, TreeMap<String, List<AccessoryListItem>> map) {
        this.context = c;
        this.categories = categories;
        this.map = map;
        this.priceMap = priceMap;
        this.cartMap = cartMap;
        this.chart = chart;
        this.vehicle = vehicle;
        this.dealer = dealer;

        inflater = LayoutInflater.from(c);
    }


    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return map.get(getGroup(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return map.get(getGroup(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, and a child id is only its index within its group, so the same
     * child id repeats across groups; hasStableIds reports false to match.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // With no categories, the recycled view is handed back unchanged.
        if (categories == null || categories.isEmpty()) {
            return convertView;
        }

        String categoryName = categories.get(groupPosition);
        if (convertView == null) {
            // Inflated without a parent, then reused on later calls through convertView.
            convertView = inflater.inflate(R.layout.accessory_list_item, null);
        }

        // Set layout for expanded
        TextView name = convertView.findViewById(R.id.textViewName);
        ImageView imageIndicator = convertView.findViewById(R.id.imageIndicator);

        name.setText(categoryName);
        // The indicator's selected state mirrors whether the group is expanded.
        if (isExpanded) {
            imageIndicator.setSelected(true);
        } else {
            imageIndicator.setSelected(false);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        AccessoryListItem item = (AccessoryListItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.accessory_list_item_sub_name, null);
        }

        if (convertView != null) {
            // The tag is cleared here and then set to this row's item in populateItem, so a
            // recycled row never keeps the item it showed before.
            convertView.setTag(null);
        }

        populateItem(convertView, item);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void populateItem(View v, AccessoryListItem item) {

        Product product = item.getProduct();

        // Resource
        LinearLayout linearLayoutMainContainer = v.findViewById(R.id.linearLayoutMainContainer);
        TextView title = v.findViewById(R.id.textViewName);
        ImageView imageViewFlash = v.findViewById(R.id.imageViewFlash);


        LinearLayout contentHolder = null;
        // contentHolder is only looked up on phones. On tablets it stays null and no product
        // button is placed in the row.
        if (!ResourceUtil.isTablet()) {
            contentHolder = v.findViewById(R.id.linearLayoutContentHolder);
        }

        v.setTag(item);
        title.setText(item.getProduct().getName());

        if (item.isOpen()) {
            linearLayoutMainContainer.setBackgroundResource(R.drawable.background_border_selected);

            if (!ResourceUtil.isTablet()) {
                if (contentHolder != null) {
                    contentHolder.removeAllViews();

                    if (item.getProductButton() != null) {
                        ProductButton pB = item.getProductButton();

                        // A view can have only one parent, so the item's ProductButton is detached
                        // from its current parent before it is added here.
                        if (pB.getParent() != null) {
                            ((ViewGroup) pB.getParent()).removeView(pB);
                        }

                        contentHolder.addView(pB);

                        // showDetails is called only when the button is not already open.
                        if (!pB.isItemOpen()) {
                            pB.showDetails();
                        }
                    }
                }
            }
        } else {
            linearLayoutMainContainer.setBackgroundResource(R.drawable.background_border_default);

            if (!ResourceUtil.isTablet()) {
                // Closing an item empties the holder, so a recycled row does not keep another
                // item's button.
                if (contentHolder != null && contentHolder.getChildCount() > 0) {
                    contentHolder.removeAllViews();
                }
            }
        }

        if (product.getFlashImage() != null && !product.getFlashImage().isEmpty()) {
            imageViewFlash.setVisibility(View.VISIBLE);
            UIUtil.setImage(context, imageViewFlash, product.getFlashImage());
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous item's flash
            // image.
            imageViewFlash.setImageDrawable(null);
            imageViewFlash.setVisibility(View.GONE);
        }
    }

    /**
     * Get the group and items index
     * based on the received product
     *
     * @param product
     * @return Integer array
     */
    public Integer[] getGroupAndItemByProduct(Product product) {
        // Defaults to {0, 0}. That result comes back when the category is not in the list, when
        // the map has no items for it, or when no item matches the product id. Example: with
        // categories [A, B] and a product in B that matches the third item under B, the result is
        // {1, 2}.
        Integer[] result = new Integer[2];

        result[0] = 0;
        result[1] = 0;

        int category = categories.indexOf(product.getCategory());
        if (category == -1) {
            return result;
        } else {
            result[0] = category;
        }

        List<AccessoryListItem> list = map.get(categories.get(category));
        if (list == null) {
            return result;
        }

        int item = 0;
        for (AccessoryListItem ai : list) {
            // Items match on equal product ids; items with no product or no id are skipped.
            if (ai.getProduct() != null && ai.getProduct().getProductId() != null && product != null && ai.getProduct().getProductId().equals(product.getProductId())) {
                result[1] = item;
                break;
            }
            item++;
        }

        return result;
    }

    public void setCartMap(Map<Long, String> cartMap) {
        this.cartMap = cartMap;
        // Redraws every group and child after the cart map is replaced.
        notifyDataSetChanged();
    }
}
