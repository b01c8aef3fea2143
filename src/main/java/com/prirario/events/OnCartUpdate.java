package com.prirario.events;

/**
 * The wish list changed (phones).
 */
public class OnCartUpdate {
}
