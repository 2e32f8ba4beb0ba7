package com.brirevan.snmonitor.collector.config;

/**
 * 监控器的动态配置，按 ConfigKeyEnum 的名字取值
 */
public interface IDynamicConfig {

    boolean get(String key, boolean defValue);

    int get(String key, int defValue);
}
