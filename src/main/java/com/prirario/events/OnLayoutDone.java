package com.prirario.events;

/**
 * The wish list layout is complete.
 */
public class OnLayoutDone {
}
