/*
 * Delivers a typed result with a code, or an error message with a code.
 */
package com.garrilix.wifi.listener;

public interface GenericCallback<T> {
    void onSuccess(T t, int code);

    void onFail(String errMsg, int code);
}
