package com.prirario.events;

/**
 * The application chart was asked for from a product.
 */
public class OnSelectViewChartInProductEvent {
}
