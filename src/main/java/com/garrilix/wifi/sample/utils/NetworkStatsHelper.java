/*
 * Sums received plus sent bytes from NetworkStatsManager over time windows that the static helpers
 * build at local midnight. Device totals come from one summary bucket. Per-app figures come from
 * one query over all uids, folded into a uid-to-bytes map, then looked up by each PackageLocal's
 * package name. Mobile queries are scoped by the SIM's subscriber id, and WiFi queries pass an
 * empty id.
 */
package com.garrilix.wifi.sample.utils;

import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.garrilix.wifi.probe.sample.bean.PackageLocal;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Traffic totals from NetworkStatsManager (needs usage access), as received plus sent bytes.
 * Device totals and per-app figures cover [start, end) in ms since the epoch; a failed query
 * counts as 0.
 */
public class NetworkStatsHelper {

    /**
     * With a null manager, every device total is 0 and every uid map is empty, so all apps get 0.
     */
    public NetworkStatsManager networkStatsManager;

    public NetworkStatsHelper(NetworkStatsManager networkStatsManager) {
        this.networkStatsManager = networkStatsManager;
    }

    public static long getTodayStartTime() {
        return startOfDay(0);
    }

    public static long getYesterdayStartTime() {
        return startOfDay(-1);
    }

    /**
     * Start of this week's Monday.
     */
    public static long getWeekStartTime() {
        Calendar calendar = Calendar.getInstance();
        // Sunday is 1 and Monday 2, so Monday goes back 0 days and Sunday 6.
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // On a Wednesday, DAY_OF_WEEK is 4, so (4 + 5) % 7 = 2 and the window starts two midnights
        // back.
        return startOfDay(-daysSinceMonday);
    }

    public static long getMonthStartTime() {
        Calendar calendar = Calendar.getInstance();
        // On the 15th the offset is 1 - 15 = -14, which lands on the 1st at midnight.
        return startOfDay(1 - calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Zeroes the time of day, then moves by whole days; Calendar.add carries into month and year,
     * so -1 on January 1st gives December 31st.
     */
    public static long startOfDay(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        return calendar.getTimeInMillis();
    }

    /**
     * Mobile traffic of the whole device.
     */
    public long getAllMobileBytes(Context context, long startTime, long endTime) {
        // A null subscriber id, when the id can't be read, is passed through unchanged.
        return getDeviceBytes(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context), startTime, endTime);
    }

    /**
     * WiFi traffic of the whole device.
     */
    public long getAllWifiBytes(long startTime, long endTime) {
        return getDeviceBytes(ConnectivityManager.TYPE_WIFI, "", startTime, endTime);
    }

    /**
     * Sets each app's mobile traffic as its data size.
     */
    public void fillMobileBytes(Context context, long startTime, long endTime, List<PackageLocal> packages) {
        // Queries once for all uids, then looks each app up, instead of running one query per app.
        Map<Integer, Long> bytesByUid = getUidBytes(ConnectivityManager.TYPE_MOBILE, getSubscriberId(context), startTime, endTime);
        PackageManager packageManager = context.getPackageManager();
        for (PackageLocal item : packages) {
            // getPath is used as the package name for the uid lookup.
            item.setDataSize(bytesOf(packageManager, item.getPath(), bytesByUid));
        }
    }

    /**
     * Sets each app's WiFi traffic as its total size.
     */
    public void fillWifiBytes(Context context, long startTime, long endTime, List<PackageLocal> packages) {
        Map<Integer, Long> bytesByUid = getUidBytes(ConnectivityManager.TYPE_WIFI, "", startTime, endTime);
        PackageManager packageManager = context.getPackageManager();
        for (PackageLocal item : packages) {
            item.setTotalSize(bytesOf(packageManager, item.getPath(), bytesByUid));
        }
    }

    public final long getDeviceBytes(int networkType, String subscriberId, long startTime, long endTime) {
        if (networkStatsManager == null) {
            return 0;
        }
        try {
            // One summary bucket covers the whole device for the window; its rx and tx are added.
            NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(networkType, subscriberId, startTime, endTime);
            return bucket == null ? 0 : bucket.getRxBytes() + bucket.getTxBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final Map<Integer, Long> getUidBytes(int networkType, String subscriberId, long startTime, long endTime) {
        // Stays empty on a null manager, and holds only the buckets read so far if the query fails
        // midway.
        Map<Integer, Long> bytesByUid = new HashMap<>();
        if (networkStatsManager == null) {
            return bytesByUid;
        }
        NetworkStats stats = null;
        try {
            stats = networkStatsManager.querySummary(networkType, subscriberId, startTime, endTime);
            // One Bucket object is refilled by each getNextBucket call.
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats != null && stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                // A uid can appear in several buckets, and they are summed: buckets of 100+50 and
                // 30+20 for one uid give 200.
                Long sum = bytesByUid.get(bucket.getUid());
                long bytes = bucket.getRxBytes() + bucket.getTxBytes();
                bytesByUid.put(bucket.getUid(), sum == null ? bytes : sum + bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stats in every case, including after an exception.
            if (stats != null) {
                stats.close();
            }
        }
        return bytesByUid;
    }

    /**
     * Traffic of the package's uid; 0 for an unknown package or a uid without traffic.
     */
    public final long bytesOf(PackageManager packageManager, String packageName, Map<Integer, Long> bytesByUid) {
        try {
            // Packages that share a uid each get that uid's whole total.
            int uid = packageManager.getApplicationInfo(packageName, 0).uid;
            Long bytes = bytesByUid.get(uid);
            return bytes == null ? 0 : bytes;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The SIM's subscriber id, or null (all mobile networks) when the app may not read it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the lookup, such as missing phone-state permission, gives null.
            return telephonyManager == null ? null : telephonyManager.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }
}
