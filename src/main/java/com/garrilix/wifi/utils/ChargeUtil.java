/*
 * Reads the battery temperature and charging state without keeping a receiver registered: a null
 * receiver with ACTION_BATTERY_CHANGED just returns the last sticky broadcast. Each call fetches a
 * fresh Intent, and a null Intent yields 0 or false.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery facts read from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class ChargeUtil {

    private static Intent getBatteryIntent(Context context) {
        try {
            return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * In tenths of a degree Celsius, e.g. 365 for 36.5; 0 when unknown.
     */
    public static int getBatteryTemperature(Context context) {
        Intent intent = getBatteryIntent(context);
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    public static boolean isCharging(Context context) {
        Intent intent = getBatteryIntent(context);
        if (intent == null) {
            return false;
        }
        // -1 marks a missing status. FULL also counts as charging, so a plugged-in full battery
        // reports true.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
