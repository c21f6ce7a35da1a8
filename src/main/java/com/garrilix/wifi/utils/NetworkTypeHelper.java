package com.garrilix.wifi.utils;

import android.content.Context;

/**
 * Network type as the text sent with each request ("wifi", "5g", "4g", "3g", "2g",
 * "ethernet"); empty when there is no network or the type is unknown.
 */
public class NetworkTypeHelper {
    public Context context;

    public NetworkTypeHelper(Context context) {
        this.context = context;
    }

    public String getNetworkType() {
        NetworkUtils.NetworkType networkType;
        try {
            networkType = NetworkUtils.getNetworkType();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        switch (networkType) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_5G:
                return "5g";
            case NETWORK_4G:
                return "4g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_2G:
                return "2g";
            case NETWORK_ETHERNET:
                return "ethernet";
            default:
                return "";
        }
    }
}
