package com.prirario.events;

import com.prirario.accessories.view.vehicleSelection.ProductButton;

/**
 * An accessory item was opened, or closed when the item is null.
 */
public class OnAccessoryItemClick {
    private final ProductButton selectedAccessory;

    public OnAccessoryItemClick(ProductButton selectedAccessory) {
        this.selectedAccessory = selectedAccessory;
    }

    public ProductButton getSelectedAccessory() {
        return selectedAccessory;
    }
}
