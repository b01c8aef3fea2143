package com.prirario.events;

import com.prirario.model.Product;

/**
 * Removes a product from the wish list.
 */
public class OnRemoveProductToCart {
    private final Product product;

    public OnRemoveProductToCart(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
