package com.brirevan.snmonitor.collector.config;

/**
 * 监控器的本地默认配置
 */
public interface IDefaultConfig {
}
