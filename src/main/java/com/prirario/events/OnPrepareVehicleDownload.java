package com.prirario.events;

/**
 * The vehicles to download were chosen.
 */
public class OnPrepareVehicleDownload {
    private final long[] vehicleIds;

    public OnPrepareVehicleDownload(long[] vehicleIds) {
        this.vehicleIds = vehicleIds;
    }

    public long[] getVehicleIds() {
        return vehicleIds;
    }
}
