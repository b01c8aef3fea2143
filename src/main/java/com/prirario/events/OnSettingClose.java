package com.prirario.events;

/**
 * The settings screen was closed.
 */
public class OnSettingClose {
}
