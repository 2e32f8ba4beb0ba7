package com.brirevan.snmonitor.collector.monitor.trace;

import com.brirevan.snmonitor.collector.config.ConfigKeyEnum;
import com.brirevan.snmonitor.collector.config.IDynamicConfig;

/**
 * 帧监控配置：开关、统计间隔（毫秒）、触发堆栈的掉帧数
 */
public class TraceConfig {

    private static final int DEFAULT_INTERVAL = 1000;
    private static final int DEFAULT_DUMP_DROP_COUNT = 10;

    public final boolean traceEnable;
    public final int interval;
    public final int dumpDropCount;

    private TraceConfig(boolean traceEnable, int interval, int dumpDropCount) {
        this.traceEnable = traceEnable;
        this.interval = interval;
        this.dumpDropCount = dumpDropCount;
    }

    public static class Builder {

        private IDynamicConfig dynamicConfig;

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            this.dynamicConfig = dynamicConfig;
            return this;
        }

        public TraceConfig build() {
            if (dynamicConfig == null) {
                return new TraceConfig(false, DEFAULT_INTERVAL, DEFAULT_DUMP_DROP_COUNT);
            }
            int interval = dynamicConfig.get(ConfigKeyEnum.config_key_trace_interval.name(), DEFAULT_INTERVAL);
            int dropCount = dynamicConfig.get(ConfigKeyEnum.config_key_trace_dump_drop_count.name(), DEFAULT_DUMP_DROP_COUNT);
            return new TraceConfig(dynamicConfig.get(ConfigKeyEnum.config_key_trace_enable.name(), false),
                    interval > 0 ? interval : DEFAULT_INTERVAL,
                    dropCount > 0 ? dropCount : DEFAULT_DUMP_DROP_COUNT);
        }
    }
}
