package com.garrilix.wifi.listener;

/**
 * Reports a success message, or an error code and message.
 */
public interface ResultListener {
    void onSuccess(String message);

    void onError(int errCode, String errMsg);

}
