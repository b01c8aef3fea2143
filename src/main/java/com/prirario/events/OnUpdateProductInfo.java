package com.prirario.events;

/**
 * Product prices or details should be shown again.
 */
public class OnUpdateProductInfo {
}
