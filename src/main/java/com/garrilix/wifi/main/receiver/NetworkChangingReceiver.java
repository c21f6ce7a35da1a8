/*
 * Reacts to the connectivity-change broadcast by posting a NetworkChangeEvent on the default
 * EventBus 500 ms later through MainHandler. Other actions are logged and ignored.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.garrilix.thread.MainHandler;
import com.garrilix.thread.Task;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            LogUtils.info("NetworkChangingReceiver", "NetworkChangingReceiver action = " + action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Each matching broadcast schedules its own task, so several broadcasts within the
                // 500 ms window each produce a separate event.
                MainHandler.postDelayed(new Task() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new NetworkChangeEvent());
                    }
                }, 500);

            }
        }
    }
}
