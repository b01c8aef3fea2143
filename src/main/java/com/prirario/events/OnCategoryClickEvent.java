/*
 * Immutable event pairing a category name with a product; both are fixed in the constructor and
 * only read back, so a posted instance cannot change while subscribers handle it.
 */
package com.prirario.events;

import com.prirario.model.Product;

/**
 * A category was picked; NO_CHANGE keeps the current one.
 */
public class OnCategoryClickEvent {
    public static final String NO_CHANGE = "NO_CHANGE";

    private final String category;
    private final Product product;

    public OnCategoryClickEvent(String category, Product product) {
        this.category = category;
        this.product = product;
    }

    public String getCategory() {
        return category;
    }

    public Product getProduct() {
        return product;
    }
}
