/*
 * Turns battery and power broadcasts into BatteryChangeEvent posts on the default EventBus, with a
 * flag of true and a type of 1 for power connected, 2 for battery changed and 3 for power
 * disconnected. Other actions are logged but post nothing.
 */
package com.garrilix.wifi.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garrilix.wifi.bean.BatteryChangeEvent;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class BatteryChangingReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null or empty action is skipped before any equals call, so it is neither logged nor
        // posted.
        if (!TextUtils.isEmpty(action)) {
            LogUtils.info("BatteryChangeView", "onBatteryChangeEvent action = " + action);
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                EventBus.getDefault().post(new BatteryChangeEvent(true, 2));
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                EventBus.getDefault().post(new BatteryChangeEvent(true, 1));
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                EventBus.getDefault().post(new BatteryChangeEvent(true, 3));
            }
        }
    }
}
