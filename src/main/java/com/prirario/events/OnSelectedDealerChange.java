package com.prirario.events;

/**
 * The selected dealer was replaced.
 */
public class OnSelectedDealerChange {
}
