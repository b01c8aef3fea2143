package com.prirario.accessories.view.accessory;

import com.prirario.accessories.view.vehicleSelection.ProductButton;
import com.prirario.model.Product;

/**
 * One product row of an accessory list: the product, whether the row is open, and the
 * ProductButton shown while it is open.
 */
public class AccessoryListItem {

    private final Product product;
    private boolean open;
    private ProductButton productButton;

    public AccessoryListItem(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public ProductButton getProductButton() {
        return productButton;
    }

    public void setProductButton(ProductButton productButton) {
        this.productButton = productButton;
    }
}
