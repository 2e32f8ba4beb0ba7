/*
 * Keeps a process-wide registry of AbsMonitor instances in one lazily created singleton. Callers
 * fill it with setMonitors or addMonitor, then look monitors up by tag or concrete class and start
 * or stop one or all of them. Starting or stopping all of them also asks MonitorLog to clean up
 * timed-out file logs.
 */
package com.brirevan.snmonitor.collector;

import com.brirevan.snmonitor.collector.log.MonitorLog;
import com.brirevan.snmonitor.collector.monitor.AbsMonitor;

import java.util.HashSet;

/**
 * MonitorManager
 * 监控管理类
 */
public class MonitorManager {
    public static final String LOG_COLLECTOR = "log";
    public static final String NORMAL_MONITOR = "normal";
    public static final String HOOK_MONITOR = "hook";
    public static final String CHORE_MONITOR = "choreographer";
    public static final String LOGCAT_MONITOR = "logcat";
    public static final String MEMORYLEAK_MONITOR = "memory_leak";
    public static final String SCREEN_MONITOR = "screen";
    public static final String THREAD_POOL_MONITOR = "threadpool";
    private static MonitorManager instance;

    /**
     * This is a HashSet, so a monitor already present by equals/hashCode is not added twice, and
     * iteration order is unspecified.
     */
    private HashSet<AbsMonitor> monitors = new HashSet<AbsMonitor>();

    private MonitorManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each creating a manager.
     */
    public static MonitorManager getInstance() {
        if (instance == null) {
            synchronized (MonitorManager.class) {
                if (instance == null) {
                    instance = new MonitorManager();
                }
            }
        }

        return instance;
    }

    /**
     * Replaces the whole registry with the given set's entries. The caller's set object itself is
     * not kept, so later changes to it do not reach the registry.
     */
    public void setMonitors(HashSet<AbsMonitor> monitors) {
        this.monitors.clear();
        this.monitors.addAll(monitors);
    }

    public void addMonitor(AbsMonitor monitor) {
        if (monitors == null || monitor == null) {
            return;
        }
        monitors.add(monitor);
    }

    public AbsMonitor getMonitorByTag(String tag) {
        for (AbsMonitor monitor : monitors) {
            if (monitor.getTag().equals(tag)) {
                return monitor;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends AbsMonitor> T getMonitorByClass(Class<T> clazz) {
        // Matching is by exact class name, so a monitor whose class is a subclass of clazz is not
        // returned.
        String innerName = clazz.getName();
        for (AbsMonitor monitor : monitors) {
            if (monitor.getClass().getName().equals(innerName)) {
                return (T) monitor;
            }
        }
        return null;
    }

    /**
     * Only the first monitor with a matching tag in iteration order is started, and tag must be
     * non-null.
     */
    public void startMonitorByTag(String tag) {
        for (AbsMonitor monitor : monitors) {
            if (tag.equals(monitor.getTag())) {
                monitor.start();
                return;
            }
        }
    }

    public void stopMonitorByTag(String tag) {
        for (AbsMonitor monitor : monitors) {
            if (tag.equals(monitor.getTag())) {
                monitor.stop();
                return;
            }
        }
    }

    public void startAllMonitors() {
        for (AbsMonitor monitor : monitors) {
            monitor.start();
        }
        MonitorLog.getInstance().cleanFileLogIfTimeOut();
    }

    public void stopAllMonitor() {
        for (AbsMonitor monitor : monitors) {
            monitor.stop();
        }
        MonitorLog.getInstance().cleanFileLogIfTimeOut();
    }

    /**
     * Returns -1 when no monitor has the given tag.
     */
    public int getMonitorWorkThreadId(String monitorTag) {
        AbsMonitor monitor = getMonitorByTag(monitorTag);

        if (monitor == null) {
            return -1;
        }

        return monitor.getWorkThreadId();
    }
}
