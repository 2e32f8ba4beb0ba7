package com.brirevan.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: prints to android.util.Log and, when {@link LogConfig} asks for it, appends the
 * lines at or above its save level to {@code <logPath>/<appName>_<yyyyMMdd>.log}.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "LogUtil";

    private static volatile LogConfig config = new LogConfig();
    private static final FileLogger fileLogger = new FileLogger();

    static void setConfig(LogConfig logConfig) {
        fileLogger.flush();
        config = logConfig;
    }

    public static void v(String msg) { log(ILogger.Level.Verbose, DEFAULT_TAG, msg, null); }
    public static void v(Throwable tr) { log(ILogger.Level.Verbose, DEFAULT_TAG, null, tr); }
    public static void v(String tag, String msg) { log(ILogger.Level.Verbose, tag, msg, null); }
    public static void v(String tag, Throwable tr) { log(ILogger.Level.Verbose, tag, null, tr); }
    public static void v(String tag, String msg, Throwable tr) { log(ILogger.Level.Verbose, tag, msg, tr); }

    public static void d(String msg) { log(ILogger.Level.Debug, DEFAULT_TAG, msg, null); }
    public static void d(Throwable tr) { log(ILogger.Level.Debug, DEFAULT_TAG, null, tr); }
    public static void d(String tag, String msg) { log(ILogger.Level.Debug, tag, msg, null); }
    public static void d(String tag, Throwable tr) { log(ILogger.Level.Debug, tag, null, tr); }
    public static void d(String tag, String msg, Throwable tr) { log(ILogger.Level.Debug, tag, msg, tr); }

    public static void i(String msg) { log(ILogger.Level.Info, DEFAULT_TAG, msg, null); }
    public static void i(Throwable tr) { log(ILogger.Level.Info, DEFAULT_TAG, null, tr); }
    public static void i(String tag, String msg) { log(ILogger.Level.Info, tag, msg, null); }
    public static void i(String tag, Throwable tr) { log(ILogger.Level.Info, tag, null, tr); }
    public static void i(String tag, String msg, Throwable tr) { log(ILogger.Level.Info, tag, msg, tr); }

    public static void w(String msg) { log(ILogger.Level.Warn, DEFAULT_TAG, msg, null); }
    public static void w(Throwable tr) { log(ILogger.Level.Warn, DEFAULT_TAG, null, tr); }
    public static void w(String tag, String msg) { log(ILogger.Level.Warn, tag, msg, null); }
    public static void w(String tag, Throwable tr) { log(ILogger.Level.Warn, tag, null, tr); }
    public static void w(String tag, String msg, Throwable tr) { log(ILogger.Level.Warn, tag, msg, tr); }

    public static void e(String msg) { log(ILogger.Level.Error, DEFAULT_TAG, msg, null); }
    public static void e(Throwable tr) { log(ILogger.Level.Error, DEFAULT_TAG, null, tr); }
    public static void e(String tag, String msg) { log(ILogger.Level.Error, tag, msg, null); }
    public static void e(String tag, Throwable tr) { log(ILogger.Level.Error, tag, null, tr); }
    public static void e(String tag, String msg, Throwable tr) { log(ILogger.Level.Error, tag, msg, tr); }

    /**
     * Writes what the file log still holds in its buffer.
     */
    public static void flush() {
        fileLogger.flush();
    }

    private static void log(ILogger.Level level, String tag, String msg, Throwable tr) {
        LogConfig c = config;
        if (c.printConsole) {
            printConsole(level, tag, msg, tr, c.consoleLogMaxLength);
        }
        if (c.saveLog && c.logPath != null && level.compareTo(c.saveLevel) >= 0) {
            fileLogger.log(level, tag, msg, tr);
        }
    }

    private static void printConsole(ILogger.Level level, String tag, String msg, Throwable tr, int maxLength) {
        String text = msg == null ? "" : msg;
        int step = Math.max(1, maxLength);
        int start = 0;
        do {
            String part = text.substring(start, Math.min(text.length(), start + step));
            start += step;
            Throwable t = start >= text.length() ? tr : null;
            switch (level) {
                case Verbose: android.util.Log.v(tag, part, t); break;
                case Debug: android.util.Log.d(tag, part, t); break;
                case Info: android.util.Log.i(tag, part, t); break;
                case Warn: android.util.Log.w(tag, part, t); break;
                default: android.util.Log.e(tag, part, t); break;
            }
        } while (start < text.length());
    }

    private static class FileLogger implements ILogger {
        private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        private Writer writer;
        private File file;

        @Override
        public synchronized void log(Level level, String tag, String msg, Throwable tr) {
            Date now = new Date();
            File target = new File(config.logPath, config.appName + "_" + dayFormat.format(now) + ".log");
            try {
                if (!target.equals(file) || writer == null) {
                    close();
                    File dir = target.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    writer = new FileWriter(target, true);
                    file = target;
                }
                writer.write(timeFormat.format(now) + " " + level.name().charAt(0) + "/" + tag + ": "
                        + (msg == null ? "" : msg) + "\n");
                if (tr != null) {
                    StringWriter trace = new StringWriter();
                    tr.printStackTrace(new PrintWriter(trace));
                    writer.write(trace.toString());
                }
            } catch (IOException e) {
                android.util.Log.w(DEFAULT_TAG, "log file " + target, e);
                close();
            }
        }

        @Override
        public synchronized void flush() {
            if (writer != null) {
                try {
                    writer.flush();
                } catch (IOException e) {
                    android.util.Log.w(DEFAULT_TAG, "flush " + file, e);
                }
            }
        }

        private void close() {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // the file is given up either way
                }
                writer = null;
                file = null;
            }
        }
    }
}
