package com.brirevan.snmonitor.collector.config;

/**
 * 动态配置的键
 */
public enum ConfigKeyEnum {
    config_key_trace_enable,
    config_key_cpu_enable,
    config_key_hook_enable,
    config_key_memory_enable,
    config_key_thread_enable,
    config_key_log_enable,
    config_key_trace_interval,
    config_key_trace_dump_drop_count,
    config_key_trace_write_buffer_size
}
