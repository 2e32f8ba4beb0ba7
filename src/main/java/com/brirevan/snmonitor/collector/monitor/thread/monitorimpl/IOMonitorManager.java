package com.brirevan.snmonitor.collector.monitor.thread.monitorimpl;

import android.os.SystemClock;

import com.brirevan.snmonitor.collector.log.MonitorLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * IO 线程池及其监控：任务经 executeTaskOnIOThread 在 IO 线程池执行并计时，
 * 超时的任务和定时采样的线程池状态写入监控日志（thread）
 */
public class IOMonitorManager {

    private static final IOMonitorManager INSTANCE = new IOMonitorManager();

    private volatile ThreadPoolExecutor ioThreadPool;
    private boolean replaceIOScheduler;
    private List<String> targetNameList = new ArrayList<>();
    private long costTimeLimit = 100L;
    private long threadActiveCountLimit = 20L;
    private boolean logThreadPoolInfo;
    private boolean logOtherThreadInfo;
    private String packageName;
    /**
     * 采样间隔，秒
     */
    private long monitorIntervalTime = 10L;
    private boolean logMoreInfo;
    private volatile boolean monitorEnable;
    private boolean logRepeatChangeThread;
    private boolean logAllTaskRunningInfo;
    private boolean filterStack;

    private ScheduledExecutorService sampler;
    private ScheduledFuture<?> sampleFuture;

    private IOMonitorManager() {
    }

    public static IOMonitorManager getInstance() {
        return INSTANCE;
    }

    public IOMonitorManager setTargetNameList(List<String> targetNameList) {
        this.targetNameList = targetNameList;
        return this;
    }

    /**
     * 为 true 时，设置的 IO 线程池同时替换 RxJava 的 Schedulers.io()
     */
    public IOMonitorManager setReplaceIOScheduler(boolean replaceIOScheduler) {
        this.replaceIOScheduler = replaceIOScheduler;
        return this;
    }

    public IOMonitorManager setIOThreadPool(final ThreadPoolExecutor ioThreadPool) {
        this.ioThreadPool = ioThreadPool;
        if (replaceIOScheduler) {
            final Scheduler scheduler = Schedulers.from(ioThreadPool);
            RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
                @Override
                public Scheduler call(Scheduler original) {
                    return scheduler;
                }
            });
        }
        return this;
    }

    public IOMonitorManager setCostTimeLimit(long costTimeLimit) {
        this.costTimeLimit = costTimeLimit;
        return this;
    }

    public IOMonitorManager setThreadActiveCountLimit(long threadActiveCountLimit) {
        this.threadActiveCountLimit = threadActiveCountLimit;
        return this;
    }

    public IOMonitorManager setLogThreadPoolInfo(boolean logThreadPoolInfo) {
        this.logThreadPoolInfo = logThreadPoolInfo;
        return this;
    }

    public IOMonitorManager setLogOtherThreadInfo(boolean logOtherThreadInfo) {
        this.logOtherThreadInfo = logOtherThreadInfo;
        return this;
    }

    public IOMonitorManager setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public IOMonitorManager setMonitorIntervalTime(long monitorIntervalTime) {
        this.monitorIntervalTime = monitorIntervalTime;
        return this;
    }

    public IOMonitorManager setLogMoreInfo(boolean logMoreInfo) {
        this.logMoreInfo = logMoreInfo;
        return this;
    }

    public IOMonitorManager setMonitorEnable(boolean monitorEnable) {
        this.monitorEnable = monitorEnable;
        return this;
    }

    public IOMonitorManager setLogRepeatChangeThread(boolean logRepeatChangeThread) {
        this.logRepeatChangeThread = logRepeatChangeThread;
        return this;
    }

    public IOMonitorManager setLogAllTaskRunningInfo(boolean logAllTaskRunningInfo) {
        this.logAllTaskRunningInfo = logAllTaskRunningInfo;
        return this;
    }

    /**
     * 为 true 时，记录的调用栈只留目标包名下的帧
     */
    public IOMonitorManager setFilterStack(boolean filterStack) {
        this.filterStack = filterStack;
        return this;
    }

    private ThreadPoolExecutor getPool() {
        if (ioThreadPool == null) {
            synchronized (this) {
                if (ioThreadPool == null) {
                    ioThreadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
                }
            }
        }
        return ioThreadPool;
    }

    /**
     * 在 IO 线程池执行任务；priority 随任务记入日志
     */
    public void executeTaskOnIOThread(final Runnable task, final int priority) {
        final String caller = monitorEnable ? callerStack() : null;
        final long postTime = SystemClock.elapsedRealtime();
        getPool().execute(new MonitoredTask(task, priority, caller, postTime));
    }

    private final class MonitoredTask implements Runnable {
        private final Runnable task;
        private final int priority;
        private final String caller;
        private final long postTime;

        MonitoredTask(Runnable task, int priority, String caller, long postTime) {
            this.task = task;
            this.priority = priority;
            this.caller = caller;
            this.postTime = postTime;
        }

        @Override
        public void run() {
            long start = SystemClock.elapsedRealtime();
            try {
                task.run();
            } finally {
                long cost = SystemClock.elapsedRealtime() - start;
                if (monitorEnable && (logAllTaskRunningInfo || cost > costTimeLimit)) {
                    MonitorLog.thread("task", MonitorLog.getSplitString(Thread.currentThread().getName(), priority,
                            start - postTime, cost, caller));
                }
            }
        }
    }

    /**
     * 在日志里打一个标记点，带当时的线程池状态
     */
    public void startPiling(String tag) {
        if (!monitorEnable) {
            return;
        }
        MonitorLog.thread("piling", MonitorLog.getSplitString(tag, poolInfo()));
    }

    public synchronized void startMonitor() {
        if (!monitorEnable || sampleFuture != null) {
            return;
        }
        if (sampler == null) {
            sampler = Executors.newSingleThreadScheduledExecutor();
        }
        sampleFuture = sampler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sample();
            }
        }, 0, monitorIntervalTime, TimeUnit.SECONDS);
    }

    public synchronized void stopMonitor() {
        if (sampleFuture != null) {
            sampleFuture.cancel(false);
            sampleFuture = null;
        }
    }

    void sample() {
        ThreadPoolExecutor pool = getPool();
        if (logThreadPoolInfo) {
            MonitorLog.thread("pool", MonitorLog.getSplitString(packageName, poolInfo()));
        }
        if (logOtherThreadInfo) {
            MonitorLog.thread("threads", MonitorLog.getSplitString(packageName, Thread.activeCount()));
        }
        if (pool.getActiveCount() > threadActiveCountLimit && logMoreInfo) {
            StringBuilder sb = new StringBuilder();
            for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                if (entry.getKey().getName().startsWith("limit-io-")) {
                    sb.append(entry.getKey().getName()).append("&NL&").append(stackString(entry.getValue()));
                }
            }
            MonitorLog.thread("active_over_limit", MonitorLog.getSplitString(pool.getActiveCount(), sb));
        }
    }

    private String poolInfo() {
        ThreadPoolExecutor pool = getPool();
        return "active=" + pool.getActiveCount() + ",size=" + pool.getPoolSize() + ",queue=" + pool.getQueue().size()
                + ",completed=" + pool.getCompletedTaskCount();
    }

    private String callerStack() {
        return stackString(new Throwable().getStackTrace());
    }

    private String stackString(StackTraceElement[] elements) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : elements) {
            String line = element.toString();
            if (filterStack && !matchesTarget(line)) {
                continue;
            }
            if (line.startsWith(IOMonitorManager.class.getName())) {
                continue;
            }
            sb.append(line).append("&NL&");
        }
        return sb.toString();
    }

    private boolean matchesTarget(String line) {
        for (String target : targetNameList) {
            if (line.startsWith(target)) {
                return true;
            }
        }
        return false;
    }
}
