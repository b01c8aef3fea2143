package com.prirario.events;

/**
 * The vehicle view is shown again.
 */
public class OnShowVehicle {
}
