/*
 * Builds, on a background thread, a list of third-party apps that are running or recently used,
 * excluding this app, and reports them to a ScanListener. doInBackground picks its source by API
 * level: running processes up to Lollipop, running services from API 22 to 25, and usage stats
 * from Oreo on. Each accepted TaskInfo goes through publishProgress, which passes its title to
 * onTaskFound on the main thread. onPostExecute then passes the final list to onResult. Below Oreo
 * the list is reduced to one entry per package, keeping the entry with the most memory.
 */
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
import java.util.HashMap;
import java.util.List;

public class TaskScanner extends AsyncTask<Void, TaskInfo, List<TaskInfo>> {
    /**
     * May be null; both callbacks check it before use.
     */
    public ScanListener listener;
    public Context context;
    public PackageManager packageManager;
    /**
     * Running sum in bytes of every measured PSS value; this class only adds to it and never
     * resets or reads it.
     */
    public long totalMemory = 0;

    public interface ScanListener {
        void onResult(List<TaskInfo> list);

        void onTaskFound(String title);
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
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        ArrayList<TaskInfo> tasks = new ArrayList<>();
        // API 21 and below: walks the running processes and measures each accepted process's
        // memory.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            int largestPss = 0;
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                try {
                    // A null PackageManager ends the whole scan, not just the current entry.
                    if (this.packageManager == null) {
                        break;
                    }
                    String processName = process.processName;
                    // Looks up the process name as a package name. A name that is not a package,
                    // such as one with a ":remote" suffix, throws NameNotFoundException, and the
                    // empty catch skips that entry.
                    ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(processName, 0);
                    // Skips any process whose name contains this app's package name, which also
                    // covers its sub-processes, and any system or updated system app.
                    if (applicationInfo == null || processName.contains(this.context.getPackageName()) || applicationInfo == null
                            || !TaskFilter.isThirdPartyApp(applicationInfo)) {
                        continue;
                    }
                    // Only the foreground, perceptible, service and background importance levels
                    // pass; other levels, such as empty or cached, are dropped.
                    if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                            && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                            && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        continue;
                    }
                    TaskInfo taskInfo = new TaskInfo(this.context, process);
                    taskInfo.getAppInfo();
                    if (taskInfo.isGoodProcess()) {
                        // Reset for each process, so the previous process's value cannot let this
                        // one pass the check below.
                        largestPss = 0;
                        Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{process.pid});
                        for (Debug.MemoryInfo memoryInfo : processMemoryInfo) {
                            // getTotalPss is in kilobytes, so multiplying by 1024 gives bytes; for
                            // example, 2048 KB becomes 2,097,152.
                            long totalPss = memoryInfo.getTotalPss() * 1024;
                            // One pid yields one MemoryInfo, so setMem ends up with that process's
                            // value.
                            taskInfo.setMem(totalPss);
                            this.totalMemory += totalPss;
                            // largestPss holds this process's largest value; a process at zero
                            // memory is not added.
                            if (memoryInfo.getTotalPss() * 1024 > largestPss) {
                                largestPss = memoryInfo.getTotalPss() * 1024;
                            }
                        }
                        if (largestPss > 0) {
                            // Waits 20 ms per accepted entry, which spaces out the progress
                            // callbacks.
                            Thread.sleep(20);
                            tasks.add(taskInfo);
                            // Delivers the entry to onProgressUpdate on the main thread.
                            publishProgress(new TaskInfo[]{taskInfo});
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Oreo and above: uses usage stats covering the last 60 seconds (60000 ms) instead of
            // live processes. No memory is measured on this branch.
            UsageStatsManager usageStatsManager = (UsageStatsManager) this.context.getSystemService(Context.USAGE_STATS_SERVICE);
            long currentTimeMillis = System.currentTimeMillis();
            // The deduplication pass below runs only before Oreo, so if a package appears in more
            // than one stats entry, it stays duplicated here.
            for (UsageStats usageStats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currentTimeMillis - 60000, currentTimeMillis)) {
                try {
                    if (this.packageManager == null) {
                        break;
                    }
                    PackageInfo packageInfo = this.packageManager.getPackageInfo(usageStats.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(packageInfo.packageName, 0);
                        if (applicationInfo != null && !packageInfo.packageName.contains(this.context.getPackageName())
                                && applicationInfo != null && TaskFilter.isThirdPartyApp(applicationInfo)) {
                            TaskInfo taskInfo = new TaskInfo(this.context, applicationInfo);
                            Thread.sleep(20);
                            tasks.add(taskInfo);
                            publishProgress(new TaskInfo[]{taskInfo});
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // API 22 to 25: walks the running services, with no effective limit on their number,
            // and measures each service's process by its pid.
            int largestPss = 0;
            for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                try {
                    if (this.packageManager == null) {
                        break;
                    }
                    PackageInfo packageInfo = this.packageManager.getPackageInfo(serviceInfo.service.getPackageName(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(packageInfo.packageName, 0);
                        if (applicationInfo != null && !packageInfo.packageName.contains(this.context.getPackageName())
                                && applicationInfo != null && TaskFilter.isThirdPartyApp(applicationInfo)) {
                            // Built from the ApplicationInfo rather than a process, so memory is
                            // measured through the service's pid.
                            TaskInfo taskInfo = new TaskInfo(this.context, applicationInfo);
                            if (taskInfo.isGoodProcess()) {
                                largestPss = 0;
                                Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(new int[]{serviceInfo.pid});
                                for (Debug.MemoryInfo memoryInfo : processMemoryInfo) {
                                    long totalPss = memoryInfo.getTotalPss() * 1024;
                                    taskInfo.setMem(totalPss);
                                    this.totalMemory += totalPss;
                                    if (memoryInfo.getTotalPss() * 1024 > largestPss) {
                                        largestPss = memoryInfo.getTotalPss() * 1024;
                                    }
                                }
                                if (largestPss > 0) {
                                    Thread.sleep(20);
                                    tasks.add(taskInfo);
                                    publishProgress(new TaskInfo[]{taskInfo});
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // Runs after the process and service branches and collapses the entries to one per
        // package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            HashMap<String, TaskInfo> byPackage = new HashMap<>();
            for (TaskInfo taskInfo : tasks) {
                // Example: entries for one package with 0, 30 MB and 20 MB keep the 30 MB one. The
                // zero entry is stored first, the larger value then replaces it, and the smaller
                // one does not. On equal values, the first entry stays.
                if (taskInfo.getMem() != 0) {
                    if (!byPackage.containsKey(taskInfo.getPackageName())) {
                        byPackage.put(taskInfo.getPackageName(), taskInfo);
                    } else if (byPackage.get(taskInfo.getPackageName()).getMem() < taskInfo.getMem()) {
                        byPackage.put(taskInfo.getPackageName(), taskInfo);
                    }
                } else if (!byPackage.containsKey(taskInfo.getPackageName())) {
                    // A zero-memory entry is kept only while its package has no other entry.
                    byPackage.put(taskInfo.getPackageName(), taskInfo);
                }
            }
            // HashMap order need not match the scan order, so the returned list can be ordered
            // differently from the progress updates.
            return new ArrayList<>(byPackage.values());
        }
        return tasks;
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
