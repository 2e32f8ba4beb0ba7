package com.brirevan.snmonitor.collector.monitor.thread.config;

/**
 * 线程池监控配置
 */
public class ThreadPoolConfig {

    private final BaseThreadPoolConfig baseConfig;

    private ThreadPoolConfig(BaseThreadPoolConfig baseConfig) {
        this.baseConfig = baseConfig;
    }

    public BaseThreadPoolConfig getBaseConfig() {
        return baseConfig;
    }

    public static class Builder {

        private BaseThreadPoolConfig baseConfig;

        public Builder baseConfig(BaseThreadPoolConfig baseConfig) {
            this.baseConfig = baseConfig;
            return this;
        }

        public ThreadPoolConfig build() {
            return new ThreadPoolConfig(baseConfig);
        }
    }
}
