package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.garrilix.AppApplication;

import java.util.Locale;

/**
 * Facts about the connected WiFi read from WifiManager. The no-argument methods use the
 * application context.
 */
public class WifiUtils {

    private static WifiManager getWifiManager(Context context) {
        if (context == null) {
            return null;
        }
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static WifiInfo getConnectionInfo(Context context) {
        try {
            WifiManager wifiManager = getWifiManager(context);
            if (wifiManager != null) {
                return wifiManager.getConnectionInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SSID of the connected WiFi without the quotes; empty when there is none or it is hidden
     * from the app ("&lt;unknown ssid&gt;").
     */
    public static String getWifiName() {
        WifiInfo wifiInfo = getConnectionInfo(AppApplication.getAppContext());
        if (wifiInfo == null) {
            return "";
        }
        String ssid = wifiInfo.getSSID();
        if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Title of the signal check: the WiFi name, or a plain title when it is unknown.
     */
    public static String getDetectTitle() {
        String wifiName = getWifiName();
        return TextUtils.isEmpty(wifiName) ? "WiFi信号检测" : wifiName;
    }

    /**
     * Signal text of the connected WiFi, or "获取信号强度失败" when it cannot be read.
     */
    public static String getSignalText(Context context) {
        WifiInfo wifiInfo = getConnectionInfo(context);
        if (wifiInfo == null || wifiInfo.getNetworkId() == -1) {
            return "获取信号强度失败";
        }
        return levelToText(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5));
    }

    /**
     * Signal level 0..4 as text.
     */
    public static String levelToText(int level) {
        if (level >= 4) {
            return "信号极佳";
        } else if (level == 3) {
            return "信号良好";
        } else if (level == 2) {
            return "信号一般";
        }
        return "信号较弱";
    }

    /**
     * Gateway address from DHCP as a.b.c.d; empty when unknown.
     */
    public static String getGatewayIp(Context context) {
        try {
            WifiManager wifiManager = getWifiManager(context);
            if (wifiManager != null) {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                if (dhcpInfo != null && dhcpInfo.gateway != 0) {
                    return intToIp(dhcpInfo.gateway);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * This phone's WiFi address as a.b.c.d; empty when unknown.
     */
    public static String getLocalIp() {
        WifiInfo wifiInfo = getConnectionInfo(AppApplication.getAppContext());
        if (wifiInfo == null || wifiInfo.getIpAddress() == 0) {
            return "";
        }
        return intToIp(wifiInfo.getIpAddress());
    }

    /**
     * The int holds the address little-endian: the lowest byte is the first part.
     */
    private static String intToIp(int ip) {
        return String.format(Locale.US, "%d.%d.%d.%d",
                ip & 0xFF, (ip >> 8) & 0xFF, (ip >> 16) & 0xFF, (ip >> 24) & 0xFF);
    }
}
