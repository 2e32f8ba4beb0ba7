package com.brirevan.im.core.common.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * IM模块的后台线程池；shutdown 之后再提交的任务使用新建的线程池
 */
public class AsyncExecutor {

    private static ScheduledExecutorService executor;

    public static void execute(Runnable runnable) {
        execute(runnable, 0);
    }

    /**
     * delayMs 毫秒后执行
     */
    public static synchronized void execute(Runnable runnable, long delayMs) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newScheduledThreadPool(4);
        }
        executor.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
