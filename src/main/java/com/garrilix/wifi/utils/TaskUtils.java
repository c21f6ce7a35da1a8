/*
 * Extracts task names from dispatch strings and flags virtual ad tasks.
 */
package com.garrilix.wifi.utils;

import android.text.TextUtils;

public class TaskUtils {
    public static String getTaskName(String taskName) {
        String result = "rewardVideo";
        if (!TextUtils.isEmpty(taskName)) {
            int size = taskName.length();
            int index = taskName.lastIndexOf("task=");
            // Takes the text after the last "task=", so "a?task=sign" gives "sign". A name that
            // starts with "task=" (index 0) or ends with it keeps the rewardVideo default.
            if (index > 0 && index + 5 < size) {
                result = taskName.substring(index + 5);
            }
            LogUtils.log("AppDispatch", "index = " + index + " taskName = " + result);
        }
        return result;
    }

    /**
     * 是否虚拟广告任务
     */
    public static boolean isVirtualTask(String taskName) {
        if (TextUtils.isEmpty(taskName)) return false;
        // Case-sensitive substring match anywhere in the name.
        return taskName.contains("virtual");
    }
}
