package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Permission checks.
 */
public class PermissionUtil {

    /**
     * Below API 23 the overlay permission is granted at install time.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
