package com.garrilix.wifi.bean;

/**
 * Usage of one app over the loaded range: how often it was opened and for how long in total (minutes).
 */
public class HomeMainAppTaskInfo {
    private String mPackageName;
    private int mUsedCount;
    private long mUsedTime;

    public HomeMainAppTaskInfo(String packageName, int usedCount, long usedTime) {
        mPackageName = packageName;
        mUsedCount = usedCount;
        mUsedTime = usedTime;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getUsedCount() {
        return mUsedCount;
    }

    public long getUsedTime() {
        return mUsedTime;
    }
}
