/*
 * Builds one shared ThreadPoolExecutor, created on first use and sized from the processor count.
 * Its threads are numbered both per factory and in total. getPool is synchronized, so concurrent
 * first calls create a single pool. createPool itself makes a new executor on each call, but every
 * executor it makes shares the same static taskQueue.
 */
package com.garrilix.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类
 */

public class ThreadPools {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: on 4 processors the core size is 5 and the maximum is 9.
     */
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * This queue has no capacity bound. ThreadPoolExecutor adds threads beyond the core size only
     * when its queue refuses a task, so extra tasks wait here once the core threads are busy.
     */
    public static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    public static ExecutorService pool;

    public static synchronized ExecutorService getPool() {
        if (pool == null) {
            pool = createPool();
        }
        return pool;
    }

    public static ExecutorService createPool() {
        // Idle threads above the core count stop after 1 second. A rejected task makes the
        // executor drop the oldest queued task and try again.
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, taskQueue, new PoolThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 线程事件池的线程工厂类
     */
    public static class PoolThreadFactory implements ThreadFactory {
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;
        public static final AtomicInteger totalThreadCount = new AtomicInteger(1);


        public PoolThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Example: the first factory's first thread is named pool-1-thread-1-threadTotal-1.
            // totalThreadCount is static, so the last number keeps rising across all factories. A
            // stack size of 0 leaves the platform default in place.
            Thread thread = new Thread(group, runnable,
                    namePrefix + threadNumber.getAndIncrement() + "-threadTotal-" + totalThreadCount.getAndIncrement(), 0);
            // New threads inherit daemon status and priority from the thread that creates them, so
            // both are reset here to make pool threads non-daemon at normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
