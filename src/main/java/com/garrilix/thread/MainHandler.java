/*
 * Sends Task objects either to the main thread's Looper, at once or after a delay, or to
 * TaskExecutor's pool, directly or through its delay thread.
 */
package com.garrilix.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler 辅助执行一些后台任务
 */
public class MainHandler {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The task runs on the main thread once the delay has passed.
     */
    public static void postDelayed(Task runnable, long delayMillis) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void execute(Task task) {
        TaskExecutor.execute(task);
    }

    public static void post(Task task) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(task);
    }

    /**
     * Despite the name, only the timing happens on TaskExecutor's handler thread; the task itself
     * runs on a pool thread.
     */
    public static void postDelayedBackground(Task task, long delayMillis) {
        TaskExecutor.postDelayed(task, delayMillis);
    }
}
