package com.garrilix.wifi.listener;

/**
 * Result of a list load; the value is the loaded list.
 */
public interface LoadDataListener {
    void onSuccess(Object data, int code);

    void onFail(String errMsg, int code);
}
