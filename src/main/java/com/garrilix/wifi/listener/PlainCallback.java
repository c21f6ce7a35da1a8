/*
 * Callback with two no-argument methods, onStart and onEnd.
 */
package com.garrilix.wifi.listener;

public interface PlainCallback {
    void onStart();
    void onEnd();
}
