/*
 * Callback with one no-argument method, onDone, and no result.
 */
package com.garrilix.wifi.listener;

public interface EmptyCallback {
    void onDone();
}
