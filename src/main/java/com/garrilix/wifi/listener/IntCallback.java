package com.garrilix.wifi.listener;

/**
 * Callback that receives the button a dialog's user chose, as a number.
 */
public interface IntCallback {
    void onChoice(int choice);
}
