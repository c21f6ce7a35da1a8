package com.garrilix.wifi.used.time;

/**
 * One session of an app in the foreground, from the first to the last event (ms since the epoch).
 */
public class UsageRecord {
    private long firstEventTime;
    private long lastEventTime;

    public UsageRecord(long firstEventTime, long lastEventTime) {
        this.firstEventTime = firstEventTime;
        this.lastEventTime = lastEventTime;
    }

    public long getFirstEventTime() {
        return firstEventTime;
    }

    public long getLastEventTime() {
        return lastEventTime;
    }

    public void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
    }

    public long getDuration() {
        return lastEventTime - firstEventTime;
    }
}
