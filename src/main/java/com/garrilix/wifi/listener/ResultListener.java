package com.garrilix.wifi.listener;

/**
 * Reports the server's answer (its code and message), or the message of a failed request.
 */
public interface ResultListener {
    void onFail(String errMsg);

    void onResponse(int code, String msg);

}
