/*
 * Event carrying a charging flag and an int status, both set in the constructor and changeable
 * later through setters.
 */
package com.garrilix.wifi.bean;

public class BatteryChangeEvent {
    // 是否在充电
    private boolean isBatteryChanging;

    private int status;


    /**
     * Takes the charging flag first, then the status.
     */
    public BatteryChangeEvent(boolean isBatteryChanging, int status) {
        this.status = status;
        this.isBatteryChanging = isBatteryChanging;
    }

    public int getStatus() {
        return status;
    }

    public boolean isBatteryChanging() {
        return isBatteryChanging;
    }

    public void setBatteryChanging(boolean batteryChanging) {
        isBatteryChanging = batteryChanging;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
