package com.prirario.model;

import java.io.Serializable;

/**
 * One ordered accessory with its price and installation type; no table.
 */
public class OrderDetail implements Serializable {

    private Product accessory;
    private Double price;
    private String installationType;

    public void setAccessory(Product accessory) {
        this.accessory = accessory;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setInstallationType(String installationType) {
        this.installationType = installationType;
    }
}
