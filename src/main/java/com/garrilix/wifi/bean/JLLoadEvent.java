/*
 * Read-only event giving a failure flag and a position. Both are fixed by the constructor because
 * the class has no setters.
 */
package com.garrilix.wifi.bean;

public class JLLoadEvent {
    private boolean isFail;
    private int position;

    public JLLoadEvent(boolean isFail, int position) {
        this.isFail = isFail;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFail() {
        return isFail;
    }

}
