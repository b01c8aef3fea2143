package com.prirario.events;

import android.view.View;

/**
 * An input field gained or lost focus.
 */
public class OnFocusChangeEvent {
    private final View view;

    public OnFocusChangeEvent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
