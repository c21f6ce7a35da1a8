package com.garrilix.wifi.listener;

/**
 * Reports a status message, or an error code and message.
 */
public interface StatusListener {
    void onStatus(String message);
    void onError(int errCode,String errMsg);
}
