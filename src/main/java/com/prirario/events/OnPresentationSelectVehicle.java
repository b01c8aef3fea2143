package com.prirario.events;

/**
 * A vehicle was picked in presentation mode.
 */
public class OnPresentationSelectVehicle {
    private final Long vehicleId;

    public OnPresentationSelectVehicle(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Long getVehicleId() {
        return vehicleId;
    }
}
