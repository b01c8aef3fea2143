package com.prirario.events;

import com.prirario.model.Product;

import java.util.List;

/**
 * Adds a product with its chosen required products to the wish list; with a null product only the count is reloaded.
 */
public class OnAddProductToCartEvent {
    private final Product product;
    private final List<Product> selectedReqProducts;

    public OnAddProductToCartEvent(Product product, List<Product> selectedReqProducts) {
        this.product = product;
        this.selectedReqProducts = selectedReqProducts;
    }

    public Product getProduct() {
        return product;
    }

    public List<Product> getSelectedReqProducts() {
        return selectedReqProducts;
    }
}
