package com.garrilix.wifi.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location switch check; the WiFi scan results need location turned on.
 */
public class LocationUtils {

    /**
     * True when the GPS or the network location provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return false;
            }
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
