/*
 * Immutable event carrying one flag, set only at construction and read with isUpdate.
 */
package com.garrilix.wifi.bean;

public class AppUpdateEvent {

    private boolean update;
    public AppUpdateEvent(boolean update) {
        this.update=update;
    }

    public boolean isUpdate() {
        return update;
    }
}
