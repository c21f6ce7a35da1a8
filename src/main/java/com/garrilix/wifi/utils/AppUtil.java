/*
 * Reads device identifiers from TelephonyManager, Settings.Secure and Build, checks through
 * AppOpsManager whether the app may read usage stats, and caches the WiFi MAC address in Hawk
 * storage. The methods are static and independent of one another. initAppInfo is the only one that
 * leaves state behind, a Hawk entry that later readers pick up. Lookups that can throw catch the
 * exception, print it, and return a default instead.
 */
package com.garrilix.wifi.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

/**
 * Device ids and the usage-access check. Every lookup that the system refuses (no permission,
 * no telephony) gives an empty string.
 */
public class AppUtil {

    /**
     * Returns the one device id the TelephonyManager reports. A null id, a missing telephony
     * service or any exception, such as a refused permission, all end in the empty string below.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String deviceId = tm.getDeviceId();
                return deviceId == null ? "" : deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * IMEI of one SIM slot (0 or 1); below API 23 there is no per-slot lookup.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String imei = null;
                // The lookup depends on the API level: from API 26 it uses getImei(slot), on API
                // 23 to 25 getDeviceId(slot), and below that imei stays null, which gives an empty
                // string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = tm.getImei(slot);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imei = tm.getDeviceId(slot);
                }
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            // A null ANDROID_ID is returned as an empty string, so callers never receive null.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * 是否已获得"有权查看使用情况"权限
     */
    public static boolean hasUsageStatsPermission(Context context) {
        // Usage access is checked as an app op, which exists only from API 21, so older systems
        // always report no access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }
            // checkOpNoThrow reports a mode instead of throwing. Only MODE_ALLOWED counts, so
            // MODE_DEFAULT, which defers to the permission check, gives false here.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * App usage is recorded only when the usage stats can be read.
     */
    public static boolean shouldRecordUsage(Context context) {
        return hasUsageStatsPermission(context);
    }

    /**
     * Caches the WiFi MAC address under KEY_MAC_ADDRESS, which the request fields read.
     */
    @SuppressLint("HardwareIds")
    public static void initAppInfo(Context context) {
        try {
            // The WiFi service is taken from the application context, not from the caller's
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
            // A null or empty MAC skips the write, so any value cached earlier stays in place.
            if (!TextUtils.isEmpty(mac)) {
                Hawk.put("KEY_MAC_ADDRESS", mac);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
