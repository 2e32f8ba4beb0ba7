package com.brirevan.snmonitor.collector.monitor.thread.config;

/**
 * 线程池监控的基础配置，init 在监控器启动前调用，通常在这里设置 IOMonitorManager
 */
public abstract class BaseThreadPoolConfig {

    public abstract void init();
}
