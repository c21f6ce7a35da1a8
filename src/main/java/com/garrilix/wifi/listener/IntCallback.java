package com.garrilix.wifi.listener;

/**
 * Callback that receives one int value named count.
 */
public interface IntCallback {
    void onCount(int count);
}
