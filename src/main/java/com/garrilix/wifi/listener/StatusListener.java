package com.garrilix.wifi.listener;

/**
 * Reports a status message, an error code and message, or a gold reward.
 */
public interface StatusListener {
    void onStatus(String message);
    void onError(int errCode,String errMsg);
    void onReward(int gold, String msg);
}
