package com.garrilix.wifi.probe.sample.clear;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.TaskInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Scans running third-party apps in the background, reporting each find through onTaskFound and
 * the full list through onResult.
 */
public class TaskScanner extends AsyncTask<Void, TaskInfo, List<TaskInfo>> {
    public ScanListener listener;
    public Context context;
    public PackageManager packageManager;
    public long totalMemory = 0;

    public interface ScanListener {
        void onResult(List<TaskInfo> list);

        void onTaskFound(String str);
    }

    public TaskScanner(ScanListener scanListener) {
        this.context = AppApplication.getAppContext();
        this.listener = scanListener;
        this.packageManager = this.context.getPackageManager();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public List<TaskInfo> doInBackground(Void... voidArr) {
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        ArrayList<TaskInfo> arrayList = new ArrayList<>();
        // Three strategies by API level: running processes up to 21, recent usage stats from 26,
        // running services in between.
        if (Build.VERSION.SDK_INT <= 21) {
            int i3 = 0;
            for (ActivityManager.RunningAppProcessInfo next : runningAppProcesses) {
                try {
                    if (this.packageManager == null) {
                        break;
                    }
                    String str = next.processName;
                    ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(str, 0);
                    // Skips this app's own processes, including any whose name merely contains its
                    // package name, and any system app.
                    if (applicationInfo == null || str.contains(this.context.getPackageName()) || applicationInfo == null
                            || !TaskFilter.isThirdPartyApp(applicationInfo)) {
                        continue;
                    }
                    // Only these importance levels are kept; other processes are skipped.
                    if (next.importance != 130 && next.importance != 300 && next.importance != 100 && next.importance != 400) {
                        continue;
                    }
                    TaskInfo taskInfo = new TaskInfo(this.context, next);
                    taskInfo.getAppInfo();
                    if (taskInfo.isGoodProcess()) {
                        i3 = 0;
                        Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{next.pid});
                        for (Debug.MemoryInfo memoryInfo : processMemoryInfo) {
                            // Total PSS is in kilobytes, so multiplying by 1024 gives bytes; 2048
                            // KB becomes 2097152 bytes.
                            long totalPss = memoryInfo.getTotalPss() * 1024;
                            taskInfo.setMem(totalPss);
                            this.totalMemory += totalPss;
                            // i3 holds this process's largest value; a process at zero memory is
                            // not added.
                            if (memoryInfo.getTotalPss() * 1024 > i3) {
                                i3 = memoryInfo.getTotalPss() * 1024;
                            }
                        }
                        if (i3 > 0) {
                            Thread.sleep(20);
                            arrayList.add(taskInfo);
                            publishProgress(new TaskInfo[]{taskInfo});
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) this.context.getSystemService("usagestats");
            long currentTimeMillis = System.currentTimeMillis();
            // Only apps with usage records in the last 60000 ms (one minute) are found, and no
            // memory is measured on this path.
            for (UsageStats next2 : usageStatsManager.queryUsageStats(0, currentTimeMillis - 60000, currentTimeMillis)) {
                try {
                    if (this.packageManager == null) {
                        break;
                    }
                    PackageInfo packageInfo = this.packageManager.getPackageInfo(next2.getPackageName(), 1);
                    if (packageInfo != null) {
                        ApplicationInfo applicationInfo2 = this.packageManager.getApplicationInfo(packageInfo.packageName, 0);
                        if (applicationInfo2 != null && !packageInfo.packageName.contains(this.context.getPackageName())
                                && applicationInfo2 != null && TaskFilter.isThirdPartyApp(applicationInfo2)) {
                            TaskInfo taskInfo2 = new TaskInfo(this.context, applicationInfo2);
                            Thread.sleep(20);
                            arrayList.add(taskInfo2);
                            publishProgress(new TaskInfo[]{taskInfo2});
                        }
                    }
                } catch (Exception e3) {
                }
            }
        } else {
            int i4 = 0;
            // Integer.MAX_VALUE asks for all running services; one app with several services
            // yields several entries, merged below.
            for (ActivityManager.RunningServiceInfo next3 : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                try {
                    if (this.packageManager == null) {
                        break;
                    }
                    PackageInfo packageInfo2 = this.packageManager.getPackageInfo(next3.service.getPackageName(), 1);
                    if (packageInfo2 != null) {
                        ApplicationInfo applicationInfo3 = this.packageManager.getApplicationInfo(packageInfo2.packageName, 0);
                        if (applicationInfo3 != null && !packageInfo2.packageName.contains(this.context.getPackageName())
                                && applicationInfo3 != null && TaskFilter.isThirdPartyApp(applicationInfo3)) {
                            TaskInfo taskInfo4 = new TaskInfo(this.context, applicationInfo3);
                            if (taskInfo4.isGoodProcess()) {
                                i4 = 0;
                                // Memory comes from the service's pid; the TaskInfo is built from
                                // the ApplicationInfo alone.
                                Debug.MemoryInfo[] processMemoryInfo2 = activityManager.getProcessMemoryInfo(new int[]{next3.pid});
                                for (Debug.MemoryInfo memoryInfo2 : processMemoryInfo2) {
                                    long totalPss2 = memoryInfo2.getTotalPss() * 1024;
                                    taskInfo4.setMem(totalPss2);
                                    this.totalMemory += totalPss2;
                                    if (memoryInfo2.getTotalPss() * 1024 > i4) {
                                        i4 = memoryInfo2.getTotalPss() * 1024;
                                    }
                                }
                                if (i4 > 0) {
                                    Thread.sleep(20);
                                    arrayList.add(taskInfo4);
                                    publishProgress(new TaskInfo[]{taskInfo4});
                                }
                            }
                        }
                    }
                } catch (Exception e4) {
                }
            }
        }
        // Collapses duplicate package names to one entry; result order follows the HashMap, not
        // the scan.
        if (Build.VERSION.SDK_INT < 26) {
            HashMap hashMap = new HashMap();
            for (TaskInfo taskInfo3 : arrayList) {
                if (taskInfo3.getMem() != 0) {
                    if (!hashMap.containsKey(taskInfo3.getPackageName())) {
                        hashMap.put(taskInfo3.getPackageName(), taskInfo3);
                    } else if (((TaskInfo) hashMap.get(taskInfo3.getPackageName())).getMem() < taskInfo3.getMem()) {
                        hashMap.put(taskInfo3.getPackageName(), taskInfo3);
                    }
                } else if (!hashMap.containsKey(taskInfo3.getPackageName())) {
                    // A zero-memory entry is kept only while its package has no other entry.
                    hashMap.put(taskInfo3.getPackageName(), taskInfo3);
                }
            }
            Collection<TaskInfo> values = hashMap.values();
            return new ArrayList<>(values);
        }
        return arrayList;
    }

    @Override
    public void onProgressUpdate(TaskInfo... taskInfoArr) {
        super.onProgressUpdate(taskInfoArr);
        if (this.listener != null) {
            this.listener.onTaskFound(taskInfoArr[0].getTitle());
        }
    }

    @Override
    public void onPostExecute(List<TaskInfo> list) {
        super.onPostExecute(list);
        if (this.listener != null) {
            this.listener.onResult(list);
        }
    }
}
