package com.prirario.events;

import com.prirario.model.Product;

/**
 * Opens the wish list, at the product when one is given.
 */
public class OnViewCartEvent {
    private final Product product;

    public OnViewCartEvent(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
