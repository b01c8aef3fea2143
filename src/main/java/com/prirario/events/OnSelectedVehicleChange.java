/*
 * Immutable event carrying the id of the newly selected vehicle as a boxed Long fixed at
 * construction.
 */
package com.prirario.events;

/**
 * Another vehicle was selected.
 */
public class OnSelectedVehicleChange {
    private final Long vehicleId;

    public OnSelectedVehicleChange(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Long getVehicleId() {
        return vehicleId;
    }
}
