/*
 * Shows a popup for one product with its price and the required products that can be added with
 * it, and keeps a running total as rows are picked. showRequiredPopup fills the title, part number
 * and price, builds the required-products list, and wires Cancel and Save. Save passes the chosen
 * set to the subclass through updateRequiredProducts. Price state lives in static fields, and the
 * total is redrawn each time the adapter reports an add or remove. The popup is hidden when the
 * fragment pauses.
 */
package com.prirario.accessories.view.accessory;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public abstract class RequireProductFragment extends Fragment {

    private RecyclerView rvRequiredItems;
    protected View layoutRequired;
    protected RequiredProductAdapter requiredProductAdapter;
    /**
     * These fields are static, so their values are shared by all instances. showRequiredPopup
     * resets the label, the dealer flag and the total at the start of each call.
     */
    private static Double productPrice;
    private static boolean isDealerPrice;
    private static Double totalPrice;
    private static String totalPriceLabel;
    /**
     * Does nothing when layoutRequired is null, so a subclass must assign it before calling.
     * priceMap prices the main product, while requiredPriceMap and selectedRequired go to the
     * adapter.
     */
    protected void showRequiredPopup(Dealer dealer, final Product product, Map<Long, Double[]> priceMap, List<Product> requiredProducts, Map<Long, Double[]> requiredPriceMap, Map<Long, String> selectedRequired) {
        if (layoutRequired != null) {
            layoutRequired.setVisibility(View.VISIBLE);
            TextView tvTitle = layoutRequired.findViewById(R.id.tvName);
            tvTitle.setText(product.getName());
            if(product.getPartNumber() != null && !product.getPartNumber().trim().isEmpty()) {
                TextView tvPartNumber = layoutRequired.findViewById(R.id.tvPartNumber);
                tvPartNumber.setText(product.getPartNumber());
                tvPartNumber.setVisibility(View.VISIBLE);
            }else {
                TextView tvPartNumber = layoutRequired.findViewById(R.id.tvPartNumber);
                tvPartNumber.setVisibility(View.GONE);
            }
            final TextView tvPriceTotal = layoutRequired.findViewById(R.id.tvTotalPrice);
            totalPriceLabel = "Dealer Price Total :";
            isDealerPrice = true;
            totalPrice = 0d;
            //Product Price
            TextView tvPrice = layoutRequired.findViewById(R.id.tvPrice);
            // Index 2 of the returned array is compared with 1 to choose dealer pricing shown with
            // decimals. Any other value switches to the MSRP label and whole-number formatting.
            Double[] price = new PriceUtil().getProductPrice(product, dealer, priceMap);
            if (price != null) {
                //Applied Price
                if (price[2] == 1){
                    // A null price counts as zero, so the total starts from 0 instead of failing.
                    productPrice = price[0] != null ? price[0] : 0d;
                    totalPrice += productPrice;
                    double calPrice = productPrice;
                    tvPrice.setText(NumberFormatUtil.moneyFormat().format(calPrice).concat("*"));
                }
                else {
                    isDealerPrice = false;
                    totalPriceLabel = "MSRP Total :";
                    productPrice = price[0] != null ? price[0] : 0d;
                    totalPrice += productPrice;
                    double calPrice = productPrice;
                    tvPrice.setText(NumberFormatUtil.moneyFormatNoDecimal().format(calPrice).concat("*"));
                }
                // On phones the total goes on a new line below the label; on tablets it follows
                // the label after a space.
                if(!ResourceUtil.isTablet()){
                    totalPriceLabel += "\n";
                }else {
                    totalPriceLabel += " ";
                }
            }

            if(requiredProducts != null && !requiredProducts.isEmpty()){
                rvRequiredItems = layoutRequired.findViewById(R.id.rvRequiredItems);

                LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
                llManager.setOrientation(RecyclerView.VERTICAL);

                rvRequiredItems.setLayoutManager(llManager);
                rvRequiredItems.setNestedScrollingEnabled(false);

                requiredProductAdapter = new RequiredProductAdapter(dealer, requiredProducts, requiredPriceMap, selectedRequired);
                requiredProductAdapter.setActionItemListener(new RequiredProductAdapter.ActionItemListener() {
                    @Override
                    public void onAddOrRemoveItem() {
                        // The total is recomputed from the base price each time rather than
                        // accumulated, so repeated toggles never double-count. For example, a base
                        // of 100 with added rows totalling 40 shows 140.
                        totalPrice = productPrice + requiredProductAdapter.getTotalAddedProductPrice();

                        if(isDealerPrice)
                            tvPriceTotal.setText(totalPriceLabel.concat(NumberFormatUtil.moneyFormat().format(totalPrice).concat("*")));
                        else
                            tvPriceTotal.setText(totalPriceLabel.concat(NumberFormatUtil.moneyFormatNoDecimal().format(totalPrice).concat("*")));

                    }
                });
                rvRequiredItems.setAdapter(requiredProductAdapter);
                requiredProductAdapter.notifyDataSetChanged();
            } else if (rvRequiredItems != null) {
                // An earlier popup's rows, selection and total are not carried over.
                rvRequiredItems.setAdapter(null);
                // With the adapter reference cleared, Save adds no rows and the deferred total
                // update below is skipped.
                rvRequiredItems = null;
                requiredProductAdapter = null;
                tvPriceTotal.setText("");
            }

            TextView tvCancel = layoutRequired.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layoutRequired.setVisibility(View.GONE);
                }
            });
            TextView tvSave = layoutRequired.findViewById(R.id.tvSave);
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Set<Product> toAdd = new LinkedHashSet<>();
                    // Copies the adapter's selection into a LinkedHashSet, which drops duplicates
                    // but keeps their order. Without required rows nothing is added.
                    if (requiredProductAdapter != null && requiredProductAdapter.getToSaveList() != null && !requiredProductAdapter.getToSaveList().isEmpty()) {
                        toAdd.addAll(requiredProductAdapter.getToSaveList());
                    }
                    // The subclass decides what saving does; Save itself does not hide the popup,
                    // only Cancel or onPause do.
                    updateRequiredProducts(product, toAdd);
                }
            });

            if(rvRequiredItems != null) {
                // The posted task runs on a later pass of the UI message queue, after this method
                // returns. It adds the adapter's initial total to the base price, so 100 plus 25
                // preselected shows 125.
                rvRequiredItems.post(new Runnable() {
                    @Override
                    public void run() {
                        if(requiredProductAdapter.getTotalAddedProductPrice() != null) {
                            totalPrice += requiredProductAdapter.getTotalAddedProductPrice();
                        }

                        if(isDealerPrice)
                            tvPriceTotal.setText(totalPriceLabel.concat(NumberFormatUtil.moneyFormat().format(totalPrice).concat("*")));
                        else
                            tvPriceTotal.setText(totalPriceLabel.concat(NumberFormatUtil.moneyFormatNoDecimal().format(totalPrice).concat("*")));

                    }
                });
            }

        }

    }

    protected abstract void updateRequiredProducts(Product product, Set<Product> toAddProduct);

    @Override
    public void onPause() {
        super.onPause();
        // Hiding on pause leaves no stale popup on return; the next showRequiredPopup call
        // rebuilds its contents.
        if(layoutRequired != null) {
            layoutRequired.setVisibility(View.GONE);
        }
    }
}
