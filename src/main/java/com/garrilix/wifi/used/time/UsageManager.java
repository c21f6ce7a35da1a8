package com.garrilix.wifi.used.time;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.garrilix.wifi.bean.HomeMainAppTaskInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Foreground sessions of each app, read from UsageStatsManager events (needs usage access; without
 * it the lists stay empty). load fills the lists; the getters return what the last load found.
 */
public class UsageManager {

    public static volatile UsageManager instance;

    // Two sessions of one app this close together (ms) count as one, e.g. a switch between
    // two of its screens.
    public static final long MERGE_GAP = 2000L;

    public Context context;
    public Map<String, List<UsageRecord>> records = new LinkedHashMap<>();

    public UsageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UsageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UsageManager.class) {
                if (instance == null) {
                    instance = new UsageManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the sessions of a range of whole days: from the start of the day startDay days ago,
     * over dayCount days (ending now at the latest). load(0, 1) is today.
     */
    public synchronized void load(int startDay, int dayCount) {
        records.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, -startDay);
        long begin = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_YEAR, dayCount);
        long end = Math.min(calendar.getTimeInMillis(), System.currentTimeMillis());

        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null || end <= begin) {
            return;
        }
        UsageEvents events;
        try {
            events = usageStatsManager.queryEvents(begin, end);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (events == null) {
            return;
        }
        // Start of the open session of each app, until its move to the background.
        Map<String, Long> openSessions = new HashMap<>();
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            String packageName = event.getPackageName();
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                if (!openSessions.containsKey(packageName)) {
                    openSessions.put(packageName, event.getTimeStamp());
                }
            } else if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                Long start = openSessions.remove(packageName);
                if (start != null) {
                    addSession(packageName, start, event.getTimeStamp());
                }
            }
        }
        // An app still in the foreground counts until the end of the range.
        for (Map.Entry<String, Long> open : openSessions.entrySet()) {
            addSession(open.getKey(), open.getValue(), end);
        }
    }

    public final void addSession(String packageName, long start, long stop) {
        List<UsageRecord> list = records.get(packageName);
        if (list == null) {
            list = new ArrayList<>();
            records.put(packageName, list);
        }
        if (!list.isEmpty()) {
            UsageRecord last = list.get(list.size() - 1);
            if (start - last.getLastEventTime() <= MERGE_GAP) {
                last.setLastEventTime(Math.max(stop, last.getLastEventTime()));
                return;
            }
        }
        list.add(new UsageRecord(start, stop));
    }

    /**
     * One entry per app: number of sessions and their total time in whole minutes.
     */
    public synchronized List<HomeMainAppTaskInfo> getAppTaskInfos() {
        List<HomeMainAppTaskInfo> infos = new ArrayList<>();
        for (Map.Entry<String, List<UsageRecord>> entry : records.entrySet()) {
            long usedTime = 0;
            for (UsageRecord record : entry.getValue()) {
                usedTime += record.getDuration();
            }
            infos.add(new HomeMainAppTaskInfo(entry.getKey(), entry.getValue().size(), usedTime / (60 * 1000)));
        }
        return infos;
    }

    /**
     * The app's sessions, oldest first; empty when it has none.
     */
    public synchronized List<UsageRecord> getUsageRecords(String packageName) {
        List<UsageRecord> list = records.get(packageName);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
