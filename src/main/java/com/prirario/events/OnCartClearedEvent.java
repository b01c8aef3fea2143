package com.prirario.events;

/**
 * The wish list was cleared.
 */
public class OnCartClearedEvent {
}
