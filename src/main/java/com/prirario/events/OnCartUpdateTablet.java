package com.prirario.events;

/**
 * The wish list changed (tablets).
 */
public class OnCartUpdateTablet {
}
