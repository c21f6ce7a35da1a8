/*
 * Event object carrying a single boolean flag, isDouble, set at construction and changeable later.
 */
package com.garrilix.wifi.bean;

public class NewUserRedPacketEvent {
    private boolean isDouble;

    public NewUserRedPacketEvent(boolean isDouble) {
        this.isDouble = isDouble;
    }

    public boolean isDouble() {
        return isDouble;
    }

    public void setDouble(boolean isDouble) {
        this.isDouble = isDouble;
    }
}
