/*
 * Listens for system wifi on/off state broadcasts and reports each state to a CodeListener as a
 * small integer code. The constructor registers the receiver at once, so a monitor is active as
 * soon as it exists and stays registered until unregister is called. The inner receiver reads the
 * outer listener on every broadcast.
 */
package com.garrilix.wifi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.garrilix.wifi.listener.CodeListener;

public class WifiStateMonitor {
    public WifiStateReceiver receiver;
    public Context context;
    public CodeListener listener;

    public WifiStateMonitor(Context context, CodeListener codeListener) {
        this.context = context;
        listener = codeListener;
        registerReceiver();
    }

    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        receiver = new WifiStateReceiver();
        context.registerReceiver(receiver, filter);
    }

    /**
     * Unregisters and drops the context, so listening again needs a new monitor.
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }

        if (context != null) {
            context = null;
        }
    }

    private CodeListener getListener() {
        return listener;
    }

    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields 0, which equals WifiManager.WIFI_STATE_DISABLING, so it is
            // reported as code 2.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // Codes: enabling 0, enabled 1, disabling 2, disabled 3, unknown 4; any other value
            // reports nothing.
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    if (getListener() != null) {
                        getListener().onCode(3);
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    if (getListener() != null) {
                        getListener().onCode(2);
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (getListener() != null) {
                        getListener().onCode(1);
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    if (getListener() != null) {
                        getListener().onCode(0);
                    }
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    if (getListener() != null) {
                        getListener().onCode(4);
                    }
                    break;
            }

        }
    }
}
