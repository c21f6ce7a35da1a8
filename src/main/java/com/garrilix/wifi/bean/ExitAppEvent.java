/*
 * Event carrying one exit flag, fixed at construction with no setter.
 */
package com.garrilix.wifi.bean;

public class ExitAppEvent {

    private boolean exit;
    public ExitAppEvent(boolean exit) {
        this.exit = exit;
    }

    public boolean isExit() {
        return exit;
    }
}
