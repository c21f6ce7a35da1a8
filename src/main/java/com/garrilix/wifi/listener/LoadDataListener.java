package com.garrilix.wifi.listener;

/**
 * Result of a list load; the value is the loaded list.
 */
public interface LoadDataListener {
    void onSuccess(Object data, int code);

    void onFailure2(String errMsg, int code);
}
