/*
 * Holds the log collector's settings in public, mutable fields that callers read directly.
 * Instances come only from the nested Builder, whose build() copies its values into the private
 * constructor. Any value never set on the builder stays at the Java default: false, 0 or null.
 */
package com.brirevan.snmonitor.collector.log;

import com.brirevan.snmonitor.collector.config.IDefaultConfig;

/**
 * 功能：log上报配置类
 */
public class LogCollectorConfig implements IDefaultConfig {

    /**
     * 性能监控log采集开关
     */
    public boolean isEnable;

    /**
     * debug unit log是否实时输出
     */
    public boolean debugLogOpen;

    /**
     * 应用包名
     */
    public String packageName;

    /**
     * logs保存的时间
     */
    public long logFileCacheTime;

    /**
     * logs保存的根目录
     */
    public String logFileRootDir;

    /**
     * 是否压缩log文件
     */
    public boolean zipLog;

    /**
     * Arguments arrive in the order Builder.build() passes them; the builder's isDebugLogOpen
     * lands in debugLogOpen here.
     */
    private LogCollectorConfig(boolean enable, boolean debugLogOpen, String packageName,long logFileCacheTime, String logFileRootDir, boolean zipLog) {
        this.isEnable = enable;
        this.debugLogOpen = debugLogOpen;
        this.packageName = packageName;
        this.logFileCacheTime = logFileCacheTime;
        this.logFileRootDir = logFileRootDir;
        this.zipLog = zipLog;
    }

    /**
     * Each setter returns the same builder so calls can be chained. build() can be called more
     * than once, and each call yields a separate config holding the builder's values at that
     * moment.
     */
    public static class Builder {

        private boolean isEnable;

        private boolean isDebugLogOpen;

        private String packageName;

        /**
         * Stored exactly as given, with no unit conversion or range check; 0 is kept if never set.
         */
        private long logFileCacheTime;

        private String logFileRootDir;

        private boolean zipLog;

        public Builder() {
        }

        public Builder setEnable(boolean enable) {
            isEnable = enable;
            return this;
        }

        public Builder setDebugLogOpen(boolean debugLogOpen) {
            isDebugLogOpen = debugLogOpen;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setLogFileCacheTime(long logFileCacheTime) {
            this.logFileCacheTime = logFileCacheTime;
            return this;
        }

        public Builder setLogFileRootDir(String logFileRootDir) {
            this.logFileRootDir = logFileRootDir;
            return this;
        }

        public Builder setZipLog(boolean zipLog) {
            this.zipLog = zipLog;
            return this;
        }

        /**
         * Nothing is validated here, so a null package name or root folder passes straight into
         * the config.
         */
        public LogCollectorConfig build() {
            return new LogCollectorConfig(isEnable, isDebugLogOpen, packageName, logFileCacheTime, logFileRootDir,zipLog);
        }
    }
}
