package com.prirario.events;

/**
 * Opens the settings, then the next action such as "addVehicle".
 */
public class OnViewSettingsPage {
    private final String nextAction;

    public OnViewSettingsPage(String nextAction) {
        this.nextAction = nextAction;
    }

    public String getNextAction() {
        return nextAction;
    }
}
