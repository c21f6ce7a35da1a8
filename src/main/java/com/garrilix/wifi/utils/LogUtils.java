/*
 * Forwards tagged messages to android.util.Log at debug, info, verbose, warn or error level. The
 * alias methods only delegate to d, i or e, so a change to one of those three changes all of its
 * aliases.
 */
package com.garrilix.wifi.utils;

import android.util.Log;

/**
 * One logger over android.util.Log; every method takes a tag and a message. The callers use
 * several names for the same levels.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null on.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logD(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void logI(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        i(tag, msg);
    }

    /**
     * trace is the only method that logs at verbose level, the level below debug.
     */
    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
