/*
 * Kills, off the main thread, the background processes of each given task's package. TaskFilter
 * first drops whitelisted packages; the task's result is always null.
 */
package com.garrilix.wifi.probe.sample.clear;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.garrilix.wifi.bean.TaskInfo;

import java.util.List;

public class ProcessKiller extends AsyncTask<Void, Void, Void> {
    public ActivityManager activityManager;
    public List<TaskInfo> tasks;

    public ProcessKiller(Context context, List<TaskInfo> list) {
        this.tasks = list;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public Void doInBackground(Void... voidArr) {
        // When the whitelist is empty, TaskFilter returns the same list object it was given, so
        // this loop may iterate the caller's list.
        List<TaskInfo> excludeWhitelisted = TaskFilter.excludeWhitelisted(this.tasks);
        try {
            for (TaskInfo taskInfo : excludeWhitelisted) {
                this.activityManager.killBackgroundProcesses(taskInfo.getAppInfo().packageName);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
