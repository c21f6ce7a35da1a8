package com.garrilix.wifi.bean;

/**
 * Result of a WeChat payment; status is WeChat's errCode.
 */
public class PayResultsEvent {
    private int status;

    public PayResultsEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
