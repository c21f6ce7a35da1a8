/*
 * Event to show or hide a countdown dialog, carrying the remaining time and a string type.
 */
package com.garrilix.wifi.bean;

public class ShowCountDownDialogEvent {
    private boolean show;
    private String type;
    private long residueTime;

    /**
     * Parameter order is show, residueTime, type, which differs from the field declaration order;
     * residueTime is a long with no unit stated here.
     */
    public ShowCountDownDialogEvent(boolean show, long residueTime, String type) {
        this.show = show;
        this.type = type;
        this.residueTime = residueTime;
    }

    public long getResidueTime() {
        return residueTime;
    }

    public String getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }

    public void setResidueTime(long residueTime) {
        this.residueTime = residueTime;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setType(String type) {
        this.type = type;
    }
}
