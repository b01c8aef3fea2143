package com.prirario.events;

import com.prirario.model.Product;

/**
 * Shows a wish list product in its vehicle's accessories.
 */
public class OnShowVehicleDetails {
    private final Product productVehicle;

    public OnShowVehicleDetails(Product productVehicle) {
        this.productVehicle = productVehicle;
    }

    public Product getProductVehicle() {
        return productVehicle;
    }
}
