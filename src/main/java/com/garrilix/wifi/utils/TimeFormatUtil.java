/*
 * Formats a duration in milliseconds as zero-padded minutes and seconds, and adds hours only once
 * at least one full hour remains.
 */
package com.garrilix.wifi.utils;

import java.util.Locale;

/**
 * Countdown text: 90000 ms gives "01:30", 3725000 ms gives "01:02:05".
 */
public class TimeFormatUtil {

    public static String formatTime(int millis) {
        // Integer division drops the leftover milliseconds, so 1999 ms shows as "00:01".
        int totalSeconds = millis / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
