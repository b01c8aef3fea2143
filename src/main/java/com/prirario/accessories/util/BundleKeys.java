package com.prirario.accessories.util;

/**
 * Keys of the values passed between screens in bundles and intents.
 */
public class BundleKeys {
    public static final String VEHICLE_ID = "vehicleId";
    public static final String VEHICLE_MODEL = "vehicleModel";
    public static final String VEHICLE_VIDEO = "vehicleVideo";
    public static final String VEHICLE_ID_LIST = "vehicleIdList";
}
