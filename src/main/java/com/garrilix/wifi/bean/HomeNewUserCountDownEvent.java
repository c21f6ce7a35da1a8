/*
 * Event carrying a millisecond count and an amount string. Both are given to the constructor and
 * can be replaced later through setters, and nothing here validates either value.
 */
package com.garrilix.wifi.bean;

public class HomeNewUserCountDownEvent {
    private long millisecond;
    private String rmb;

    public HomeNewUserCountDownEvent(long millisecond, String rmb) {
        this.millisecond = millisecond;
        this.rmb = rmb;
    }

    public long getMillisecond() {
        return millisecond;
    }

    public String getRmb() {
        return rmb;
    }

    public void setMillisecond(long millisecond) {
        this.millisecond = millisecond;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }
}
