package com.prirario.events;

/**
 * Starts (true) or stops (false) the screen timeout.
 */
public class OnActivateTimeout {
    private final boolean activateTimer;

    public OnActivateTimeout(boolean activateTimer) {
        this.activateTimer = activateTimer;
    }

    public boolean getActivateTimer() {
        return activateTimer;
    }
}
