/*
 * Looks up the Linux user ID the system gave an installed package, returning -1 when the package
 * manager reports no such package.
 */
package com.garrilix.wifi.sample.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static int getPackageUid(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        int uid = -1;
        // 尝试获取app的uid
        try {
            uid = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return uid;
    }
}
