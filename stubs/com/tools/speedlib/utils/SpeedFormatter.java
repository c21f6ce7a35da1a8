// Stand-in for speedlib (com.tools.speedlib): writes a speed as value and unit.
package com.tools.speedlib.utils;

import java.util.Locale;

public class SpeedFormatter {

    /** bytesPerSecond as {value, unit}: unit "MB/s" from 1 MB/s up, else "KB/s"; value with two decimals. */
    public static String[] format(long bytesPerSecond) {
        if (bytesPerSecond >= 1024L * 1024L) {
            return new String[]{String.format(Locale.US, "%.2f", bytesPerSecond / (1024f * 1024f)), "MB/s"};
        }
        return new String[]{String.format(Locale.US, "%.2f", bytesPerSecond / 1024f), "KB/s"};
    }
}
