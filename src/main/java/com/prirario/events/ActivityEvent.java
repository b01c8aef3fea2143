package com.prirario.events;

import android.os.Bundle;

/**
 * Holder of activity life-cycle events.
 */
public class ActivityEvent {

    /**
     * The activity started with the given values.
     */
    public static class OnStartEvent {
        private final Bundle bundle;

        public OnStartEvent(Bundle bundle) {
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
