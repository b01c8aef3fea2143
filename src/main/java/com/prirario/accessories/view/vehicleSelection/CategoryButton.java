package com.prirario.accessories.view.vehicleSelection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.accessories.R;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tablet category row: a header that opens and closes the list of the category's products, each
 * a ProductButton. A tap on a product is handed to the action instead of opening it in place.
 */
public class CategoryButton extends LinearLayout {

    private final List<ProductButton> productButtonList = new ArrayList<>();
    private final LinearLayout productContainer;
    private final View indicator;
    private CategoryButtonAction event;

    /**
     * cartMap is kept by reference, so the buttons see later changes to it; products may be null.
     */
    public CategoryButton(Context context, final String category, List<Product> products, Map<Long, Double[]> priceMap,
                          Chart chart, Vehicle vehicle, Map<Long, String> cartMap, Dealer dealer) {
        super(context);
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.category_button, this);
        productContainer = view.findViewById(R.id.linearLayoutProducts);
        indicator = view.findViewById(R.id.imageIndicator);
        ((TextView) view.findViewById(R.id.textViewName)).setText(category);
        view.findViewById(R.id.categoryHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean open = !isItemVisible();
                productContainer.setVisibility(open ? VISIBLE : GONE);
                indicator.setSelected(open);
                if (event != null) event.onClick();
            }
        });
        if (products != null) {
            for (final Product product : products) {
                ProductButton button = new ProductButton(context, product, priceMap, chart, vehicle, cartMap, dealer, null, null);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (event != null) event.onClickOnTablet(category, product);
                    }
                });
                productContainer.addView(button);
                productButtonList.add(button);
            }
        }
    }

    public void setEvent(CategoryButtonAction event) {
        this.event = event;
    }

    public List<ProductButton> getProductButtonList() {
        return productButtonList;
    }

    /**
     * True while the product list is open.
     */
    public boolean isItemVisible() {
        return productContainer.getVisibility() == VISIBLE;
    }

    public interface CategoryButtonAction {
        void onClick();
        void onClickOnTablet(String categoryName, Product product);
    }
}
