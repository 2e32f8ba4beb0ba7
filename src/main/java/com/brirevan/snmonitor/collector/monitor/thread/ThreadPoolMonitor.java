package com.brirevan.snmonitor.collector.monitor.thread;

import android.app.Application;

import com.brirevan.snmonitor.collector.MonitorManager;
import com.brirevan.snmonitor.collector.monitor.AbsMonitor;
import com.brirevan.snmonitor.collector.monitor.thread.config.ThreadPoolConfig;
import com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.IOMonitorManager;

/**
 * 线程池监控：初始化时应用配置，启动后由 IOMonitorManager 定时记录线程池状态
 */
public class ThreadPoolMonitor extends AbsMonitor {

    private final ThreadPoolConfig config;

    public ThreadPoolMonitor(ThreadPoolConfig config) {
        this.config = config;
    }

    @Override
    public void init(Application application) {
        super.init(application);
        if (config.getBaseConfig() != null) {
            config.getBaseConfig().init();
        }
    }

    @Override
    public void start() {
        if (isStarted) {
            return;
        }
        isStarted = true;
        IOMonitorManager.getInstance().startMonitor();
    }

    @Override
    public void stop() {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        IOMonitorManager.getInstance().stopMonitor();
    }

    @Override
    public String getTag() {
        return MonitorManager.THREAD_POOL_MONITOR;
    }
}
