package com.garrilix.wifi.probe.sample.clear;

import android.content.pm.ApplicationInfo;

import com.garrilix.wifi.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class TaskFilter {
    // neither a system app nor an updated system app
    public static boolean isThirdPartyApp(ApplicationInfo applicationInfo) {
        // The result is true only when both bits are clear.
        return (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
    }

    /**
     * Returns the input list itself, not a copy, while the whitelist is empty; otherwise a new
     * list without whitelisted packages.
     */
    public static List<TaskInfo> excludeWhitelisted(List<TaskInfo> list) {
        ArrayList<TaskInfo> result = new ArrayList<>();
        // packages to keep alive; currently none
        List<String> whitelist = new ArrayList<>();
        if (list.isEmpty()) {
            return result;
        }
        if (whitelist.isEmpty()) {
            return list;
        }
        for (TaskInfo task : list) {
            boolean whitelisted = false;
            for (String packageName : whitelist) {
                // Matches are exact package-name equality; a task with a null package name throws
                // here.
                if (task.getPackageName().equals(packageName)) {
                    whitelisted = true;
                }
            }
            if (!whitelisted) {
                result.add(task);
            }
        }
        return result;
    }
}
