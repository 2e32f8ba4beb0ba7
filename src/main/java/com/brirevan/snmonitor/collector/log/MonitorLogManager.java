/*
 * Holds the storage settings for monitor log files and turns them into XLog's output.
 * MonitorLog.init fills the fields through the chained setters and then calls init. init
 * substitutes defaults for missing values, builds a LogFilePrinter over the log root and installs
 * it as XLog's only printer. String getters return an empty string for unset values, and the
 * printer reference is kept for deleting files older than the cache time.
 */
package com.brirevan.snmonitor.collector.log;

import android.text.TextUtils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * manager类负责监控日志文件的存储
 */
class MonitorLogManager {

    private boolean mZipLog = false;

    private MonitorLogManager() {
    }


    private static class SingleInstance {
        private static final MonitorLogManager INSTANCE = new MonitorLogManager();
    }

    public static MonitorLogManager getInstance() {
        return MonitorLogManager.SingleInstance.INSTANCE;
    }

    /**
     * Must follow the setters; every call builds a fresh printer and re-initializes XLog with it.
     */
    public void init() {
        LogConfiguration config = new LogConfiguration.Builder()
                .tag("PerformanceMonitor")
                .build();

        // A null or empty package name becomes "default", which both default paths below embed.
        if (TextUtils.isEmpty(mPackageName)) {
            mPackageName = "default";
        }

        // 默认缓存7天
        if (0 == mLogFileCacheTime) {
            // Only exactly zero is replaced: 1000L * 60 * 60 * 24 * 7 = 604,800,000 ms; negative
            // values pass through unchanged.
            mLogFileCacheTime = 1000L * 60 * 60 * 24 * 7;
        }
        // The default zip root is the package folder, e.g.
        // /sdcard/performance_monitor/log/default/, and the default log root nests a log/ folder
        // inside it.
        if (TextUtils.isEmpty(mZipFileRoot)) {
            mZipFileRoot = "/sdcard/performance_monitor/log/" + mPackageName + File.separator;
        }

        if (TextUtils.isEmpty(mLogFileRootDir)) {
            mLogFileRootDir = "/sdcard/performance_monitor/log/" + mPackageName + File.separator + "log" + File.separator;
        }
        LogUtil.i("TestLog", mLogFileRootDir);
        // The clean strategy compares each file's last-modified time with mLogFileCacheTime, so
        // files older than the cache time are removed whenever cleaning runs.
        mThreadFilePrinter = new LogFilePrinter
                .Builder(mLogFileRootDir)
                .fileNameGenerator(new LogCollectorFileNameGenerator())
                .cleanStrategy(new FileLastModifiedCleanStrategy(mLogFileCacheTime))
                .flattener(new FileLogFlattener())
                .setZip(mZipLog)
                .build();

        XLog.init(config, new Printer[]{mThreadFilePrinter});
    }

    public void cleanFileLogIfTimeOut() {
        // Null until init has run, so cleaning before init is a no-op.
        if (null != mThreadFilePrinter) {
            mThreadFilePrinter.cleanLogFilesIfNecessary();
        }

    }


    private LogFilePrinter mThreadFilePrinter;
    private String mPackageName;
    private String mLogFileRootDir;
    private String mZipFileRoot;
    private String mReplaceNewLine;
    private Pattern mReplaceNewLinePattern;
    private String mReplaceSplitString;
    private Pattern mReplaceSplitStringPattern;
    private HashMap<Integer, String> mMonitorLevel;
    private long mLogFileCacheTime;
    private boolean mDebugLogOpen;

    public String getPackageName() {
        return null == mPackageName ? "" : mPackageName;
    }

    public String getLogFileRootDir() {
        return null == mLogFileRootDir ? "" : mLogFileRootDir;
    }

    public String getZipFileRoot() {
        return null == mZipFileRoot ? "" : mZipFileRoot;
    }


    public String getReplaceNewLine() {
        return null == mReplaceNewLine ? "" : mReplaceNewLine;
    }

    public Pattern getReplaceNewLinePattern() {
        return mReplaceNewLinePattern;
    }

    /**
     * The marker is compiled as a regular expression; &NL& holds no metacharacters, so it matches
     * literally.
     */
    public MonitorLogManager setReplaceNewLine(final String replaceNewLine) {
        mReplaceNewLine = replaceNewLine;
        mReplaceNewLinePattern = Pattern.compile(mReplaceNewLine);
        return this;
    }

    public String getReplaceSplitString() {
        return null == mReplaceSplitString ? "" : mReplaceSplitString;
    }

    public Pattern getReplaceSplitStringPattern() {
        return mReplaceSplitStringPattern;
    }

    public MonitorLogManager setReplaceSplit(final String replaceSplitString) {
        mReplaceSplitString = replaceSplitString;
        mReplaceSplitStringPattern = Pattern.compile(mReplaceSplitString);
        return this;
    }

    public MonitorLogManager setMonitorLevel(final HashMap<Integer, String> levelMood) {
        mMonitorLevel = levelMood;
        return this;
    }

    public MonitorLogManager setLogFileCacheTime(final long cacheTime) {
        mLogFileCacheTime = cacheTime;
        return this;
    }

    public MonitorLogManager setMonitorLogFileDir(final String packageName) {
        mPackageName = packageName;
        return this;
    }

    /**
     * Throws instead of returning null when setMonitorLevel has not been called.
     */
    public HashMap<Integer, String> getMonitorLevel() {
        if (null == mMonitorLevel) {
            throw new NullPointerException("请使用前先设置监视器类型集合！");
        }
        return mMonitorLevel;
    }


    public boolean isDebugLogOpen() {
        return mDebugLogOpen;

    }

    public MonitorLogManager setDebugLogOpen(boolean open) {
        mDebugLogOpen = open;
        return this;
    }


    public MonitorLogManager setZipLog(boolean zipOpen) {
        mZipLog = zipOpen;
        return  this;
    }

    public MonitorLogManager setLogFileRootDir(String logFileRootDir) {
        mLogFileRootDir = logFileRootDir;
        return this;
    }

    /**
     * MonitorLog.init does not call this, so on that path init falls back to the default zip root.
     */
    public MonitorLogManager setZipFileRoot(String zipFileRoot) {
        mZipFileRoot = zipFileRoot;
        return this;
    }


}
