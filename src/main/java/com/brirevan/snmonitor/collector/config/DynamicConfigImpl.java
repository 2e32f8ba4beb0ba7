/*
 * Exposes switches and numbers from a JSON configuration string that is parsed once into
 * DynamicConfigData at construction. Boolean flags are ints in the common section where only 1
 * means enabled, so 0, 2 or any other value reads as off. Integer settings come from the trace
 * section, and key lookups compare against ConfigKeyEnum constant names.
 */
package com.brirevan.snmonitor.collector.config;

import com.brirevan.watch.util.JsonUtil;

public class DynamicConfigImpl implements IDynamicConfig {
    public static final String TAG = "DynamicConfigImpl";
    private DynamicConfigData dynamicConfigData;

    /**
     * If parsing yields null, every accessor falls back: the boolean ones return false and
     * get(String, int) returns defValue.
     */
    public DynamicConfigImpl(String config) {
        this.dynamicConfigData = JsonUtil.fromJSON(config, DynamicConfigData.class);
    }

    public boolean isTraceEnable() {
        return dynamicConfigData != null && 1 == dynamicConfigData.getCommon().getTraceEnable();
    }

    public boolean isThreadEnable() {
        return dynamicConfigData != null && 1 == dynamicConfigData.getCommon().getThreadEnable();
    }

    public boolean isLogEnable() {
        return dynamicConfigData != null && 1 == dynamicConfigData.getCommon().getLogEnable();
    }

    @Override
    public boolean get(String key, boolean defValue) {
        // defValue is never consulted here: no parsed data, or a key that is not one of the six
        // enable keys, gives false.
        if (dynamicConfigData == null) {
            return false;
        }
        if (ConfigKeyEnum.config_key_trace_enable.name().equals(key)) {
            return 1 == dynamicConfigData.getCommon().getTraceEnable();
        } else if (ConfigKeyEnum.config_key_cpu_enable.name().equals(key)) {
            return 1 == dynamicConfigData.getCommon().getCpuEnable();
        } else if (ConfigKeyEnum.config_key_hook_enable.name().equals(key)) {
            return 1 == dynamicConfigData.getCommon().getHookEnable();
        } else if (ConfigKeyEnum.config_key_memory_enable.name().equals(key)) {
            return 1 == dynamicConfigData.getCommon().getMemoryEnable();
        } else if (ConfigKeyEnum.config_key_thread_enable.name().equals(key)) {
            return 1 == dynamicConfigData.getCommon().getThreadEnable();
        } else if (ConfigKeyEnum.config_key_log_enable.name().equals(key)) {
            return 1 == dynamicConfigData.getCommon().getLogEnable();
        }
        return false;
    }

    @Override
    public int get(String key, int defValue) {
        if (dynamicConfigData == null) {
            return defValue;
        }
        // For example, key config_key_trace_interval returns the trace section's interval, while
        // any other key, such as an enable key, returns defValue.
        if (ConfigKeyEnum.config_key_trace_interval.name().equals(key)) {
            return dynamicConfigData.getTrace().getInterval();
        } else if (ConfigKeyEnum.config_key_trace_dump_drop_count.name().equals(key)) {
            return dynamicConfigData.getTrace().getDumpDropCount();
        } else if (ConfigKeyEnum.config_key_trace_write_buffer_size.name().equals(key)) {
            return dynamicConfigData.getTrace().getWriteBufferSize();
        }

        return defValue;
    }
}
