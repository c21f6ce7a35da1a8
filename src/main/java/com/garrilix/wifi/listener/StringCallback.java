/*
 * Callback with one method that receives a single string.
 */
package com.garrilix.wifi.listener;

public interface StringCallback {
    void onResult(String s);
}
