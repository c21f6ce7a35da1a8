/*
 * Tells whether a daily task is already done today by comparing today's yyyy-MM-dd string with the
 * date string stored in Hawk under that task's key. The comparison is plain text, so a stored
 * value counts only if it was written in the same format getCurrentDate produces.
 */
package com.garrilix.wifi.utils;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyRecordUtils {

    public static String getCurrentDate() {
        // Uses the device's default time zone, so "today" changes at local midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return formatter.format(date);
    }

    public static boolean isTaskDoneToday(int taskId) {
        String date = "";
        // Task ids 5 to 18 each map to one key, and any other id leaves date empty and so returns
        // false. Keys read without a default give null when absent, which also compares unequal.
        switch (taskId) {
            case 5:
                date = Hawk.get("KEY_CLICK_TT_SPLASH_DATE");
                break;
            case 6:
                date = Hawk.get("KEY_CLICK_TX_SPLASH_DATE");
                break;
            case 7:
                date = Hawk.get("KEY_CLICK_SIGN_AD_DATE");
                break;
            case 8:
                date = Hawk.get("KEY_DP_REWARD");
                break;
            case 9:
                date = Hawk.get("KEY_APP_START_TIMES_DATE");
                break;
            case 10:
                date = Hawk.get("KEY_ADD_GOLD_DATE", "");
                break;
            case 11:
                date = Hawk.get("KEY_REQUEST_FLOAT_WINDOW_DATE", "");
                break;
            case 12:
                date = Hawk.get("KEY_WIFI_DETECT_TASK", "");
                break;
            case 13:
                date = Hawk.get("KEY_WIFI_SIGNAL_TASK", "");
                break;
            case 14:
                date = Hawk.get("KEY_NET_CS_TASK", "");
                break;
            case 15:
                date = Hawk.get("KEY_WIFI_NET_TASK", "");
                break;
            case 16:
                date = Hawk.get("KEY_SHOW_HOME_TX_VIEW", "");
                break;
            case 17:
                date = Hawk.get("KEY_SHOW_DAY_TX_SHARE", "");
                break;
            case 18:
                date = Hawk.get("KEY_POSITION_TX_INTERACTION_AD", "");
                break;
        }

        String todayDate = getCurrentDate();
        // The empty check only guards the formatted date; for a normal date, true means the stored
        // string equals today's exactly.
        if (TextUtils.isEmpty(todayDate) || todayDate.equals(date)) {
            return true;
        } else {
            return false;
        }
    }
}
