/*
 * Writes monitor log messages to files under one folder, with the file chosen per entry by a name
 * generator and optionally gzip-compressed. println drops levels missing from MonitorLogManager's
 * level map, timestamps each remaining entry and queues it; one background thread, started on
 * first use, drains the queue and calls doPrintln. doPrintln asks for a file name, makes the
 * Writer close and reopen when that name changes, appends the message, and echoes it to logcat
 * when debug output is on. Old files are removed separately, when cleanLogFilesIfNecessary is
 * called, by walking the folder with the clean strategy.
 */
package com.brirevan.snmonitor.collector.log;

import android.text.TextUtils;

import com.elvishew.xlog.flattener.Flattener;
import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.internal.DefaultsFactory;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.clean.CleanStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.io.File;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;
import okio.Sink;

class LogFilePrinter implements Printer {

    private static final String TAG = "LogFilePrinter";

    /**
     * While this is true, println never writes on the caller's thread; every entry goes through
     * the Worker queue.
     */
    private static final boolean USE_WORKER = true;

    private static final String FLUSH_DONE = "flush_log_file_done";
    private static final String FLUSH_START = "flush_log_file_start";
    private static final String FLUSH_LOG_FILE_DEBOUNCE_COMPLETED = "flush_log_file_debounce_completed";
    private static final String FLUSH_LOG_FILE_INIT_DELAY_TIME = "flush_log_file_init_delay_time";
    private static final String FLUSH_DONE_DEBOUNCE_TIME_OUT = "flush_log_file_done_debounce_time_out";
    private final String folderPath;
    private final FileNameGenerator fileNameGenerator;
    private final BackupStrategy backupStrategy;
    private final CleanStrategy cleanStrategy;
    /**
     * Read by Writer.open each time a file is opened, so all files from one printer are either
     * gzip or plain.
     */
    private final boolean zip;

    private Flattener2 flattener;
    private Writer writer;
    /**
     * Created once in the constructor; the thread behind it is started lazily by println.
     */
    private volatile Worker worker;

    LogFilePrinter(LogFilePrinter.Builder builder) {
        this.folderPath = builder.folderPath;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.backupStrategy = builder.backupStrategy;
        this.cleanStrategy = builder.cleanStrategy;
        this.flattener = builder.flattener;
        this.zip = builder.zip;

        this.writer = new Writer();

        if (USE_WORKER) {
            this.worker = new Worker();
        }

        // The folder is created up front; a failed mkdirs is only logged, and Writer.open tries
        // again to create it.
        checkLogFolder();
    }

    private void checkLogFolder() {
        File logFolder = new File(folderPath);
        if (!logFolder.exists()) {
            boolean isLogFolderExists = logFolder.mkdirs();
            MonitorLog.logCatD("PerformanceMonitor", "log file folder:" + isLogFolderExists);
        }
    }

    @Override
    public void println(int logLevel, String tag, String msg) {

        Map<Integer, String> levelMap = MonitorLogManager.getInstance().getMonitorLevel();
        // Levels without a name in the map are dropped before any work is done.
        if (!levelMap.containsKey(logLevel)) {// 过滤非监控日志
            return;
        }

        // Taken on the caller's thread so a queued entry keeps the time it was logged, not the
        // time it is written.
        long timestamp = System.currentTimeMillis();

        if (USE_WORKER) {
            // The unlocked check only skips the lock in the common case; start() checks again
            // under the lock, so callers racing here still start only one thread.
            if (!worker.isStarted()) {
                worker.start();
            }
            // The queue has no explicit capacity bound, so put returns at once in practice and the
            // caller never waits on file I/O.
            worker.enqueue(new LogItem(timestamp, logLevel, tag, msg));
        } else {
            doPrintln(timestamp, logLevel, tag, msg);
        }
    }

    private void doPrintln(long timestamp, int logLevel, String tag, String msg) {
        String lastFileName = writer.getLastFileName();

        // With a changeable name, as from LogCollectorFileNameGenerator, a name is generated for
        // every entry; otherwise only when no file is open yet.
        if (TextUtils.isEmpty(lastFileName) || fileNameGenerator.isFileNameChangeable()) {
            String newFile = fileNameGenerator.generateFileName(logLevel, System.currentTimeMillis());

            if (TextUtils.isEmpty(newFile) || newFile.trim().length() == 0) {
                // This exception ends the worker thread's loop; the thread is restarted by the
                // next println.
                throw new IllegalArgumentException("File name should not be empty.");
            }

            // Consecutive entries that map to the same name reuse the open sink; for example, a
            // new day or a different level yields a new name, which closes the old file and opens
            // the new one.
            if (!newFile.equals(lastFileName)) {
                // File name has been changed, so we need to close current writer.
                if (writer.isOpened()) {
                    writer.close();
                }
                if (!writer.open(newFile)) {
                    // The entry is dropped, and because open cleared the name, the next entry
                    // tries to open a file again.
                    return;
                }
            }
        }

        // Only the raw message is written, followed by CRLF.
        writer.appendLog(msg);

        if (MonitorLogManager.getInstance().isDebugLogOpen()) {
            // 配置了换行替换符时，还原换行并替换分隔字符串
            if (!TextUtils.isEmpty(MonitorLogManager.getInstance().getReplaceNewLine())) {
                Matcher matcher = MonitorLogManager.getInstance().getReplaceNewLinePattern().matcher(msg);
                msg = matcher.replaceAll("\n");

                matcher = MonitorLogManager.getInstance().getReplaceSplitStringPattern().matcher(msg);
                // Runs only when a replacement marker is configured, so plain messages reach
                // logcat unchanged.
                msg = matcher.replaceAll(" " + " ");
            }
            MonitorLog.logCatD(tag, msg);
        }
    }

    /**
     * 清理历史日志文件
     */
    public void cleanLogFilesIfNecessary() {
        // listFiles gives null when the path is not a readable folder, in which case nothing is
        // cleaned.
        File[] files = new File(folderPath).listFiles();

        if (files == null) {
            return;
        }
        forDelete(files);
    }

    private void forDelete(File[] files) {
        for (File file : files) {
            // Folders whose contents can be listed are searched recursively and are never handed
            // to the clean strategy themselves; only files and unlistable folders are.
            if (file.isDirectory() && file.listFiles() != null) {
                forDelete(file.listFiles());
            } else {
                if (cleanStrategy.shouldClean(file)) {
                    boolean isFileDelete = file.delete();
                    MonitorLog.logCatI("PerformanceMonitor", String.format("log file:%s, is delete :%s", file.getAbsolutePath(), isFileDelete));
                }
            }
        }
    }

    private class Writer {
        private String lastFileName;
        private File logFile;
        /**
         * Non-null exactly while a file is open; isOpened and appendLog depend on it.
         */
        private BufferedSink bufferedSink;

        boolean isOpened() {
            return bufferedSink != null;
        }

        String getLastFileName() {
            return lastFileName;
        }

        File getFile() {
            return logFile;
        }

        boolean open(String newFile) {
            // The name is recorded before opening; each failure path below clears it again, so a
            // failed open reads as empty and is retried on the next entry.
            this.lastFileName = newFile;
            logFile = new File(folderPath, newFile);
            if (!logFile.exists()) {
                try {
                    File parent = logFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    logFile.createNewFile();
                } catch (Exception e) {
                    MonitorLog.logCatE("PerformanceMonitor", e.getMessage());
                    lastFileName = null;
                    logFile = null;
                    return false;
                }
            }

            try {
                // Appending keeps earlier content, so reopening a file after a restart or a name
                // switch adds to it instead of truncating it.
                Sink sink = Okio.appendingSink(logFile);
                // With zip set, the file sink is wrapped in a buffer, passed through a GzipSink,
                // then buffered again; otherwise it is buffered once.
                bufferedSink = Okio.buffer(zip ? new GzipSink(Okio.buffer(sink)) : sink);
            } catch (Exception e) {
                MonitorLog.logCatE("PerformanceMonitor", e.getMessage());
                lastFileName = null;
                logFile = null;
                return false;
            }
            return true;
        }

        /**
         * The finally block clears all state even if closing throws, so the writer is always
         * treated as closed afterwards; false only reports the close error.
         */
        boolean close() {
            if (bufferedSink != null) {
                try {
                    bufferedSink.close();
                } catch (Exception e) {
                    MonitorLog.logCatE("PerformanceMonitor", e.getMessage());
                    return false;
                } finally {
                    bufferedSink = null;
                    lastFileName = null;
                    logFile = null;
                }
            }

            return true;
        }

        /**
         * Each line is flushed to the file as it is written. Write errors are only logged.
         */
        void appendLog(String log) {
            // Expects an open sink; if there is none, the resulting exception is caught and only
            // logged, like any write error.
            try {
                bufferedSink.writeUtf8(log);
                bufferedSink.writeUtf8("\r\n");
                bufferedSink.flush();
            } catch (Exception e) {
                MonitorLog.logCatE("PerformanceMonitor", e.getMessage());
            }
        }
    }

    private class Worker implements Runnable {

        /**
         * Guarded by this Worker's monitor in isStarted, start and the error path of run.
         */
        private volatile boolean started;
        private BlockingQueue<LogFilePrinter.LogItem> logs = new LinkedBlockingQueue<>();

        void enqueue(LogFilePrinter.LogItem logItem) {
            try {
                logs.put(logItem);
            } catch (Exception e) {
                MonitorLog.logCatE("PerformanceMonitor", e.getMessage());
            }
        }

        boolean isStarted() {
            synchronized (this) {
                return started;
            }
        }

        void start() {
            synchronized (this) {
                if (started) {
                    return;
                }
                // The thread is started and the flag set inside one locked block, so no other
                // caller can see false in between and start a second thread.
                new Thread(this, "log_printer_thread").start();
                started = true;
            }
        }

        @Override
        public void run() {
            try {
                while (true) {
                    LogFilePrinter.LogItem logItem = null;
                    // take blocks until an entry is queued, so the loop stays idle without
                    // spinning.
                    logItem = logs.take();
                    if (logItem == null) {
                        break;
                    }

                    doPrintln(logItem.timeMillis, logItem.level, logItem.tag,logItem.msg);
                }
            } catch (Exception e) {
                MonitorLog.logCatE("PerformanceMonitor", e.getMessage());
                synchronized (this) {
                    started = false;
                }
            }
        }
    }

    /**
     * Immutable in practice; it carries one println call across the queue to the worker thread.
     */
    private class LogItem {
        long timeMillis;
        int level;
        String tag;
        String msg;

        LogItem(long timeMillis, int level, String tag, String msg) {
            this.timeMillis = timeMillis;
            this.level = level;
            this.tag = tag;
            this.msg = msg;
        }
    }

    /**
     * build() fills any strategy left unset with a default from DefaultsFactory.
     */
    public static class Builder {
        String folderPath;
        FileNameGenerator fileNameGenerator;
        BackupStrategy backupStrategy;
        CleanStrategy cleanStrategy;
        Flattener2 flattener;
        boolean zip = false;

        public Builder(String folderPath) {
            this.folderPath = folderPath;
        }

        public LogFilePrinter.Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public LogFilePrinter.Builder backupStrategy(BackupStrategy backupStrategy) {
            this.backupStrategy = backupStrategy;
            return this;
        }

        public LogFilePrinter.Builder cleanStrategy(CleanStrategy cleanStrategy) {
            this.cleanStrategy = cleanStrategy;
            return this;
        }

        /**
         * Adapts a time-unaware Flattener to Flattener2 by discarding timeMillis before
         * delegating.
         */
        public LogFilePrinter.Builder logFlattener(final Flattener flattener) {
            return flattener(new Flattener2() {
                @Override
                public CharSequence flatten(long timeMillis, int logLevel, String tag, String msg) {
                    return flattener.flatten(logLevel, tag, msg);
                }
            });
        }

        public LogFilePrinter.Builder flattener(Flattener2 flattener) {
            this.flattener = flattener;
            return this;
        }

        public LogFilePrinter.Builder setZip(boolean zip) {
            this.zip = zip;
            return this;
        }

        /**
         * Construction also creates the log folder if it is missing.
         */
        public LogFilePrinter build() {
            fillEmptyFields();
            return new LogFilePrinter(this);
        }

        private void fillEmptyFields() {
            if (fileNameGenerator == null) {
                fileNameGenerator = DefaultsFactory.createFileNameGenerator();
            }
            if (backupStrategy == null) {
                backupStrategy = DefaultsFactory.createBackupStrategy();
            }
            if (cleanStrategy == null) {
                cleanStrategy = DefaultsFactory.createCleanStrategy();
            }
            if (flattener == null) {
                flattener = DefaultsFactory.createFlattener2();
            }
        }
    }
}
