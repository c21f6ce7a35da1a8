/*
 * Runs work on the shared pool from ThreadPools, either at once or after a delay. Delays are timed
 * by a HandlerThread that starts on first use, and its handler passes each due callback to the
 * pool instead of running it on its own thread.
 */
package com.garrilix.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;

/**
 * 管理Task执行的类
 */

public class TaskExecutor {
    public static final ExecutorService executor = ThreadPools.getPool();
    public static ExecutorHandler handler;

    public static void postDelayed(Runnable runnable, long delayMillis) {
        ensureHandler();

        handler.postDelayed(runnable, delayMillis);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 将到期的消息回调转交给线程池执行
     */
    public static class ExecutorHandler extends Handler {
        public ExecutorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Messages without a callback are dropped. Because dispatchMessage is overridden,
            // handleMessage is never reached.
            if (msg.getCallback() != null) {
                getExecutor().execute(msg.getCallback());
            }
        }
    }

    public static void ensureHandler() {
        // Locking on the class means only one HandlerThread starts, even when several threads post
        // their first delayed task at the same time.
        synchronized (TaskExecutor.class) {
            if (handler == null) {
                HandlerThread handlerThread = new HandlerThread("TExecutorInternal_handlerThread");
                handlerThread.start();
                handler = new ExecutorHandler(handlerThread.getLooper());
            }
        }
    }

}
