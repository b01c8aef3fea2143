package com.prirario.events;

/**
 * Presentation mode asks for another vehicle.
 */
public class OnPresentationChangeVehicle {
}
