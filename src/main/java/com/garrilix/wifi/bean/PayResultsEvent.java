package com.garrilix.wifi.bean;

/**
 * Result of a WeChat payment; statu is WeChat's errCode.
 */
public class PayResultsEvent {
    private int statu;

    public PayResultsEvent(int statu) {
        this.statu = statu;
    }

    public int getStatu() {
        return statu;
    }
}
