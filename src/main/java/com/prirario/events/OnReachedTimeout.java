package com.prirario.events;

/**
 * The screen timeout ran out.
 */
public class OnReachedTimeout {
}
