package com.prirario.events;

/**
 * Dealer mode was switched.
 */
public class OnDealerChangeMode {
}
