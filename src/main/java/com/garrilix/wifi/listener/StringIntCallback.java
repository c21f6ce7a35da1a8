/*
 * Three outcomes, each with a code: string data, a failure message, or a retry message.
 */
package com.garrilix.wifi.listener;

public interface StringIntCallback {

    void onSuccess(String stringData, int code);
    void onFail(String errMsg, int code);
    void onRetry(String errMsg, int code);
}
