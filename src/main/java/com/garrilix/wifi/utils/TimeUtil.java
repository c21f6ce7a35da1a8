/*
 * Converts durations into whole minutes or into a readable hours, minutes and seconds string with
 * Chinese unit suffixes.
 */
package com.garrilix.wifi.utils;

import java.util.Calendar;

public class TimeUtil {
    private static final ThreadLocal<Calendar> calendarCache = new ThreadLocal<>();

    /**
     * The input is in seconds, e.g. 3725 gives 62; leftover seconds are dropped.
     */
    public static int toTotalMinutes(long seconds) {
        long hour = 0;
        long min = 0;
        // Inputs under 60, including negatives, leave min at 0; for other inputs, splitting off
        // hours and adding them back gives the same result as seconds / 60.
        if (seconds >= 60 * 60) {
            hour = seconds / 3600;
            seconds = seconds - 3600 * hour;
        }
        if (seconds >= 60) {
            min = seconds / 60;
        }
        if (hour > 0) {
            min = hour * 60 + min;
        }
        return (int) min;
    }

    public static String formatDuration(long millis) {
        StringBuilder sb = new StringBuilder();
        long hoursLeave = millis / (1000 * 60 * 60);
        if (hoursLeave > 0) {
            sb.append(hoursLeave)
                    .append("小时");
        }

        long minuteLeave = millis % (1000 * 60 * 60);
        long minutes = minuteLeave / (60 * 1000);
        if (minutes > 0) {
            sb.append(minutes)
                    .append("分钟");
        }

        long secLeave = minuteLeave % (1000 * 60);
        long sec = secLeave / 1000;
        // With a nonzero second count the leftover milliseconds are dropped (3725000 gives
        // 1小时2分钟5秒); otherwise the sub-second remainder is shown as milliseconds, so 60500 gives
        // 1分钟500毫秒 and 120000 gives 2分钟0毫秒.
        if (sec > 0) {
            sb.append(secLeave / 1000).append("秒");
        } else {
            sb.append(secLeave).append("毫秒");
        }
        return sb.toString();
    }
}
