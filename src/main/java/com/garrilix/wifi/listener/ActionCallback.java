/*
 * Callback with one no-argument method, onAction, for the implementer to act on.
 */
package com.garrilix.wifi.listener;

public interface ActionCallback {
    void onAction();
}
