/*
 * Reads connectivity state from the system ConnectivityManager and turns it into simple answers: a
 * coarse network type, whether wifi or ethernet is connected, and whether any network is
 * available, plus two byte-count formatters for display. getNetworkType tests ethernet first
 * through isEthernetConnected and only then classifies the active network from
 * getActiveNetworkInfo by type and mobile subtype. Most methods fetch the manager from the
 * application instance, so they need no Context, while isNetworkAvailable uses the Context it is
 * given.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;

import com.garrilix.AppApplication;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;

/**
 * <pre>
 *     desc  : 网络相关工具类
 * </pre>
 */
public final class NetworkUtils {

    /**
     * net State
     */
    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    /**
     * get current network type
     *
     * @return current network type net types:
     * <ul>
     * <li>{@link NetworkType#NETWORK_ETHERNET}</li>
     * <li>{@link NetworkType#NETWORK_WIFI}</li>
     * <li>{@link NetworkType#NETWORK_4G}</li>
     * <li>{@link NetworkType#NETWORK_3G}</li>
     * <li>{@link NetworkType#NETWORK_2G}</li>
     * <li>{@link NetworkType#NETWORK_UNKNOWN}</li>
     * <li>{@link NetworkType#NETWORK_NO}</li>
     * </ul>
     * <p>Must hold
     * {@code <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />}</p>
     */
    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static NetworkType getNetworkType() {
        // Stays NETWORK_NO when there is no ethernet and no available active network.
        NetworkType netType = NetworkType.NETWORK_NO;
        // Ethernet wins even when another network is the active one, because it is tested before
        // the active network is read.
        if (NetworkUtils.isEthernetConnected()) {
            netType = NetworkType.NETWORK_ETHERNET;
        } else {
            NetworkInfo info = getActiveNetworkInfo();
            // An active network that exists but reports itself unavailable also falls through to
            // NETWORK_NO.
            if (info != null && info.isAvailable()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = NetworkType.NETWORK_WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    switch (info.getSubtype()) {

                        // LTE and IWLAN subtypes both map to 4G.
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:  // api 25
                            netType = NetworkType.NETWORK_4G;
                            break;

                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            netType = NetworkType.NETWORK_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            netType = NetworkType.NETWORK_2G;
                            break;
                        default:
                            // Subtypes not listed above fall back to matching the subtype name, so
                            // a network reporting "WCDMA" still maps to 3G; any other name gives
                            // NETWORK_UNKNOWN.
                            String subtypeName = info.getSubtypeName();
                            if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                    || subtypeName.equalsIgnoreCase("WCDMA")
                                    || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                netType = NetworkType.NETWORK_3G;
                            } else {
                                netType = NetworkType.NETWORK_UNKNOWN;
                            }
                            break;
                    }
                } else {
                    // An available active network that is neither wifi nor mobile, such as a
                    // Bluetooth or VPN type, gives NETWORK_UNKNOWN.
                    netType = NetworkType.NETWORK_UNKNOWN;
                }
            }
        }
        return netType;
    }

    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static NetworkInfo getActiveNetworkInfo() {
        // Returns null when the system service is missing or no network is active, so callers must
        // null-check.
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getInstance().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        return cm.getActiveNetworkInfo();
    }

    /**
     * Return whether wifi is connected.
     *
     * @return {@code true}: yes<br>{@code false}: no
     * <p>Must hold
     * {@code <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />}</p>
     */
    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static boolean isWifiConnected() {
        NetworkInfo info;
        ConnectivityManager manager = (ConnectivityManager) AppApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        info = manager.getActiveNetworkInfo();
        // Only the active network's type is compared, not its connected state.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Return whether ethernet is connected.
     *
     * @return {@code true}: yes<br>{@code false}: no
     * <p>Must hold
     * {@code <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />}</p>
     */
    @RequiresPermission(ACCESS_NETWORK_STATE)
    public static boolean isEthernetConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // Queries the ethernet network directly rather than the active one, so ethernet is
        // reported even when another network is active.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (info == null) return false;
        NetworkInfo.State state = info.getState();
        if (null == state) return false;
        // CONNECTING counts as connected, so getNetworkType reports ethernet while a link is still
        // coming up.
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }

    /**
     * 强制格式化位数
     */
    public static String formatGigabytes(long bytes) {
        // Returned only if formatting throws; the normal result has no space before the unit.
        String size = "0 GB";
        try {
            // Always scales to gigabytes, even for small values: 1610612736 bytes gives "1.5GB"
            // and 104857600 bytes gives "0.1GB". The decimal separator follows the default locale.
            double gigabytes = bytes / (1024.0 * 1024 * 1024);
            size = String.format("%.1f", gigabytes) + "GB";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 智能格式化单位
     */
    public static String formatSize(long bytes) {
        // Kept for inputs below 1024 bytes, including zero and negatives, which match no unit
        // branch.
        String size = "0 KB";
        try {
            // Picks the largest unit with a whole count of at least one; the divisor is an int
            // (1073741824 fits) and the division is done in long. Example: 1536 bytes is under 1
            // MB, gives 1 at the KB step, and formats as "1.5KB".
            if (bytes / (1024 * 1024 * 1024) >= 1) {
                double gigabytes = bytes / (1024.0 * 1024 * 1024);
                size = String.format("%.1f", gigabytes) + "GB";
            } else if (bytes / (1024 * 1024) >= 1) {
                double megabytes = bytes / (1024.0 * 1024);
                size = String.format("%.1f", megabytes) + "MB";
            } else if (bytes / 1024 >= 1) {
                double kb = bytes / 1024.0;
                size = String.format("%.1f", kb) + "KB";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Return whether network is available.
     *
     * @param context The context.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isNetworkAvailable(Context context) {
        // Unlike the other checks, this uses the caller's context and treats the active network as
        // reachable whenever isAvailable is true, regardless of its connection state.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }
}
