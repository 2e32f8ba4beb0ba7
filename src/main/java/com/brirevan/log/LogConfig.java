package com.brirevan.log;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Where and what the app logs. Built once with {@link #builder()}; {@link Builder#build(Context)}
 * hands the config to {@link LogUtil}. A properties file at {@code netConfigPath}, when it exists,
 * overrides the builder's options under the same names (saveLog, isPrintConsole, saveLevel).
 */
public class LogConfig {

    String appName = "app";
    boolean saveLog;
    boolean printConsole = true;
    ILogger.Level saveLevel = ILogger.Level.Debug;
    String logPath;
    int consoleLogMaxLength = 4000;
    String netConfigPath;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final LogConfig config = new LogConfig();

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder saveLog(boolean saveLog) {
            config.saveLog = saveLog;
            return this;
        }

        public Builder isPrintConsole(boolean printConsole) {
            config.printConsole = printConsole;
            return this;
        }

        public Builder setSaveLevel(ILogger.Level level) {
            config.saveLevel = level;
            return this;
        }

        public Builder logPath(String logPath) {
            config.logPath = logPath;
            return this;
        }

        public Builder consoleLogMaxLength(int length) {
            config.consoleLogMaxLength = length;
            return this;
        }

        public Builder netConfigPath(String path) {
            config.netConfigPath = path;
            return this;
        }

        public LogConfig build(Context context) {
            if (config.logPath == null && context != null) {
                config.logPath = new File(context.getFilesDir(), "log").getPath();
            }
            config.readNetConfig();
            LogUtil.setConfig(config);
            return config;
        }
    }

    private void readNetConfig() {
        if (netConfigPath == null || !new File(netConfigPath).isFile()) {
            return;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(netConfigPath)) {
            properties.load(in);
        } catch (Exception e) {
            android.util.Log.w("LogConfig", "read " + netConfigPath, e);
            return;
        }
        saveLog = Boolean.parseBoolean(properties.getProperty("saveLog", String.valueOf(saveLog)));
        printConsole = Boolean.parseBoolean(properties.getProperty("isPrintConsole", String.valueOf(printConsole)));
        String level = properties.getProperty("saveLevel");
        if (level != null) {
            for (ILogger.Level l : ILogger.Level.values()) {
                if (l.name().equalsIgnoreCase(level.trim())) {
                    saveLevel = l;
                }
            }
        }
    }
}
