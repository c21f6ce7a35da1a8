package com.garrilix.wifi.utils;

import android.content.Context;

/**
 * Reads the preferences file that PreferenceHelper writes ("sid" is stored there with
 * putString).
 */
public class SpUtils {

    /**
     * A missing key gives an empty string.
     */
    public static String getString(String key, Context context) {
        return PreferenceHelper.getInstance(context).getString(key);
    }

    /**
     * null becomes an empty string.
     */
    public static String safeString(String value) {
        return value == null ? "" : value;
    }
}
