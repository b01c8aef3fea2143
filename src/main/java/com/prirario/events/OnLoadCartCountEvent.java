package com.prirario.events;

/**
 * The wish list count should be reloaded.
 */
public class OnLoadCartCountEvent {
}
