package com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.customScheduler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 核心线程数受限的 IO 线程池：任务先进有界队列，队列满时才加开线程，最多 maxSize 个
 */
public class LimitCoreThreadPool {

    private static final LimitCoreThreadPool INSTANCE = new LimitCoreThreadPool();

    private LimitCoreThreadPool() {
    }

    public static LimitCoreThreadPool getInstance() {
        return INSTANCE;
    }

    /**
     * @param coreSize          核心线程数
     * @param maxSize           最大线程数
     * @param keepAliveSeconds  空闲线程存活秒数
     * @param queueSize         等待队列长度
     * @param allowCoreTimeOut  核心线程空闲时是否也回收
     */
    public ThreadPoolExecutor build(int coreSize, int maxSize, long keepAliveSeconds, int queueSize, boolean allowCoreTimeOut) {
        final AtomicInteger index = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, maxSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(queueSize), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "limit-io-" + index.incrementAndGet());
            }
        }, new ThreadPoolExecutor.CallerRunsPolicy());
        executor.allowCoreThreadTimeOut(allowCoreTimeOut);
        return executor;
    }
}
