package com.garrilix.wifi.used.time;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppInfoUtils {

    /**
     * The package's launcher icon, or the system's default icon when the package is unknown.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }
}
