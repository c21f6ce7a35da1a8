/*
 * Event carrying one boolean, usageStats, set at construction and changeable through its setter.
 */
package com.garrilix.wifi.bean;

public class UsageStatsEvent {
    private boolean usageStats;

    public UsageStatsEvent(boolean usageStats) {
        this.usageStats = usageStats;
    }

    public boolean isUsageStats() {
        return usageStats;
    }

    public void setUsageStats(boolean usageStats) {
        this.usageStats = usageStats;
    }
}
