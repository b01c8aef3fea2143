package com.prirario.events;

import com.prirario.model.Product;

/**
 * A product of a category was picked.
 */
public class OnSelectCategoryProductItemEvent {
    private final Product product;

    public OnSelectCategoryProductItemEvent(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
