/*
 * Callback with one no-argument method, onFinish.
 */
package com.garrilix.wifi.listener;

public interface VoidListener {
    void onFinish();
}
