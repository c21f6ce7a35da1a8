package com.garrilix.wifi.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * A running app found for cleaning: its ApplicationInfo, package name, label and memory (bytes).
 */
public class TaskInfo {
    private ApplicationInfo appInfo;
    private String packageName;
    private String title;
    private long mem;

    /**
     * A process named "pkg:service" belongs to the package "pkg". When the package cannot be
     * found, appInfo stays null and the task is not a good process.
     */
    public TaskInfo(Context context, ActivityManager.RunningAppProcessInfo processInfo) {
        String processName = processInfo.processName;
        int colon = processName.indexOf(':');
        packageName = colon >= 0 ? processName.substring(0, colon) : processName;
        try {
            PackageManager packageManager = context.getPackageManager();
            appInfo = packageManager.getApplicationInfo(packageName, 0);
            title = packageManager.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            title = packageName;
        }
    }

    public TaskInfo(Context context, ApplicationInfo applicationInfo) {
        appInfo = applicationInfo;
        packageName = applicationInfo.packageName;
        title = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True for an app with an ApplicationInfo that is neither a system app nor an updated system
     * app.
     */
    public boolean isGoodProcess() {
        return appInfo != null
                && (appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
    }

    public long getMem() {
        return mem;
    }

    public void setMem(long mem) {
        this.mem = mem;
    }
}
