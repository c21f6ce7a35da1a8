/*
 * Callback with one method that receives an integer code.
 */
package com.garrilix.wifi.listener;

public interface CodeListener {
    void onCode(int code);
}
