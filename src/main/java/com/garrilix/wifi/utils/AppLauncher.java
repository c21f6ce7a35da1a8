/*
 * Opens another installed app by package name, preferring a deep link and falling back to the
 * app's launcher activity. openAppByPackage asks buildViewIntent for an ACTION_VIEW intent limited
 * to that package, and buildViewIntent returns it only when canResolve finds a matching activity.
 * Otherwise launchAppByPackage looks up the package's MAIN/LAUNCHER activity and starts it as an
 * explicit component. isAppInstalled is a separate check that reports any lookup failure as not
 * installed.
 */
package com.garrilix.wifi.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class AppLauncher {
    /**
     * 根据包名启动应用
     *
     * @param context     上下文
     * @param packageName 包名
     * @param deepLink    deepLink
     */
    public static void openAppByPackage(Context context, String packageName, String deepLink) {
        if (null == context || TextUtils.isEmpty(packageName)) {
            return;
        }

        try {
            // A null intent means the deep link is empty or resolves to no activity in that
            // package, so the launcher entry is tried instead.
            Intent intent = buildViewIntent(context, packageName, deepLink);
            if (null != intent) {
                // NEW_TASK is needed because the context may be an Application or a service rather
                // than an Activity, and starting an activity from those without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                launchAppByPackage(context, packageName);
            }
        } catch (Exception e) {
            // Exceptions from either launch path are printed and dropped here, including those
            // launchAppByPackage lets through, so callers get no signal that nothing opened.
            e.printStackTrace();
        }
    }

    /**
     * 构建 PackageName，DeepLink Intent
     */
    public static Intent buildViewIntent(Context context, String packageName, String deepLink) {
        if (null == context || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(deepLink)) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (!TextUtils.isEmpty(packageName)) {
            // Restricting the intent to the package keeps the deep link from resolving to some
            // other app that handles the same URI.
            intent.setPackage(packageName);                  //设置包名
        }

        intent.setData(Uri.parse(deepLink));               //设置deeplink

        // Returning null instead of an unresolvable intent lets the caller fall back without
        // startActivity throwing ActivityNotFoundException.
        if (canResolve(context, intent)) {
            return intent;
        }

        return null;
    }

    /**
     * 判断 Intent 是否可用
     */
    public static boolean canResolve(Context context, Intent intent) {
        if (null == context || null == intent) {
            return false;
        }

        List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // An empty list means no activity matches, for example a deep-link scheme the target app
        // doesn't register.
        return null != resolves && resolves.size() > 0;
    }

    /**
     * 根据包名启动应用
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static void launchAppByPackage(Context context, String packageName) {
        if (null == context || TextUtils.isEmpty(packageName)) return;

        PackageInfo packageinfo = null;
        try {
            packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A package that isn't found stops here quietly after the stack trace, so nothing is
        // started.
        if (packageinfo == null) {
            return;
        }

        // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 设置包名
        resolveIntent.setPackage(packageinfo.packageName);

        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        // Only the first launcher activity returned is used when the package declares several.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname  
            String activityPackageName = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该app的LAUNCHER的Activity[组织形式：packagename.mainActivityname]    
            String className = resolveinfo.activityInfo.name;

            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // An explicit component starts exactly that activity instead of going through intent
            // resolution again.
            ComponentName cn = new ComponentName(activityPackageName, className);
            startIntent.setComponent(cn);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        }
    }


    /**
     * 判断包名是否存在
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                // Any exception, not only NameNotFoundException, is treated as not installed.
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }
}
