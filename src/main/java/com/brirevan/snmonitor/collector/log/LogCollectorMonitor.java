package com.brirevan.snmonitor.collector.log;

import com.brirevan.snmonitor.collector.MonitorManager;
import com.brirevan.snmonitor.collector.monitor.AbsMonitor;

/**
 * 监控日志采集：持有日志配置，启动时初始化 MonitorLog
 */
public class LogCollectorMonitor extends AbsMonitor {

    private static final LogCollectorMonitor INSTANCE = new LogCollectorMonitor();

    private LogCollectorConfig config;

    private LogCollectorMonitor() {
    }

    public static LogCollectorMonitor getInstance() {
        return INSTANCE;
    }

    public void setConfig(LogCollectorConfig config) {
        this.config = config;
    }

    public LogCollectorConfig getLogCollectorConfig() {
        return config;
    }

    @Override
    public void start() {
        if (isStarted || config == null || !config.isEnable) {
            return;
        }
        if (!MonitorLog.getInstance().isInit()) {
            MonitorLog.getInstance().init();
        }
        isStarted = true;
    }

    @Override
    public void stop() {
        isStarted = false;
    }

    @Override
    public String getTag() {
        return MonitorManager.LOG_COLLECTOR;
    }
}
