/*
 * Stores string values in one private SharedPreferences file named "yunhu", reached through a
 * lazily created shared instance.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public SharedPreferences preferences;

    public static PreferenceHelper instance;

    public PreferenceHelper(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    /**
     * The context is used only by the first call; later callers get the existing instance.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(context, "yunhu", Context.MODE_PRIVATE);
                }

            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        // commit() writes synchronously; its success flag is discarded.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Only the first default argument counts; with none given, a missing key yields "".
     */
    public String getString(String key, String... defValue) {
        if (defValue.length > 0) {
            return preferences.getString(key, defValue[0]);
        } else {
            return preferences.getString(key, "");
        }
    }
}
