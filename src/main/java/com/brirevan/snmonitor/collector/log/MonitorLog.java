/*
 * Gives business code one static entry point for monitor logging. Each category method (thread,
 * TRACE, FPS, STACK, ANR) first calls assertInitialization. When the collector config is enabled,
 * that method runs init on first use under a class lock. The value then goes to XLog with a
 * numeric level from 1000 to 1005. init copies LogCollectorConfig into MonitorLogManager, which
 * builds the file printer XLog writes through, while the logCat methods go to LogUtil and keep
 * internal diagnostics out of monitor files.
 */
package com.brirevan.snmonitor.collector.log;

import com.elvishew.xlog.LogUtils;
import com.elvishew.xlog.XLog;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * 业务只需要使用本类进行日志收集操作即可，线程信息、调用栈信息等日志一样即可使用
 * 不用每次使用之前先判断Init方法是否打开
 */
public class MonitorLog {


    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen once across threads.
     */
    private static class SingleInstance {
        private static final MonitorLog INSTANCE = new MonitorLog();
    }

    public static MonitorLog getInstance() {
        return SingleInstance.INSTANCE;
    }

    private MonitorLog() {

    }

    /**
     * 初始化必须先初始化
     */
    public void init() {
        LogCollectorConfig config = LogCollectorMonitor.getInstance().getLogCollectorConfig();
        // With collection disabled nothing is configured and mIsInit stays false, so a later call
        // made after the config is enabled can still initialize.
        if (!config.isEnable) {
            return;
        }
        // Maps each level code passed to XLog to a category name; 1003 has no entry and no
        // category method here uses it.
        HashMap<Integer, String> levelMoodMap = new HashMap<>(5);
        levelMoodMap.put(1000, "snm_thread");
        levelMoodMap.put(1001, "snm_hook");
        levelMoodMap.put(1002, "snm_fps");
        levelMoodMap.put(1004, "snm_stack");
        levelMoodMap.put(1005, "snm_anr");

        MonitorLogManager monitorLogManager = MonitorLogManager.getInstance();
        // Every setter must run before init(), because the manager's init reads these fields to
        // pick directories and build the printer; the &NL& and &SP& markers match the ones
        // getSplitString writes.
        monitorLogManager.setLogFileRootDir(config.logFileRootDir)
                .setMonitorLogFileDir(config.packageName)
                .setLogFileCacheTime(config.logFileCacheTime)
                .setMonitorLevel(levelMoodMap)
                .setDebugLogOpen(config.debugLogOpen)
                .setReplaceNewLine("&NL&")
                .setReplaceSplit("&SP&")
                .setZipLog(config.zipLog)
                .init();

        // Set only after the manager and XLog are configured, so isInit never reports true for a
        // half-built setup.
        setInit(true);
    }

    /**
     * 返回当前Init状态
     */
    public boolean isInit() {
        return mIsInit;
    }

    private boolean mIsInit;

    private void setInit(boolean isInit) {
        mIsInit = isInit;
    }


    /**
     * Returns true when the caller should drop the line (config missing or disabled) and false
     * once logging is initialized.
     */
    private static boolean assertInitialization() {
        LogCollectorConfig config = LogCollectorMonitor.getInstance().getLogCollectorConfig();
        if (null == config) {
            return true;
        }

        if (!config.isEnable) {
            return true;
        }

        // Two threads logging the first monitored line would otherwise both init, and the first
        // printer, replaced in XLog by the second, would keep its buffered line unwritten.
        synchronized (MonitorLog.class) {
            if (!MonitorLog.getInstance().isInit()) {
                MonitorLog.getInstance().init();
            }
        }

        return false;
    }

    //返回一个拼接拆分的字符串
    public static String getSplitString(Object... params) {
        // Joins a timestamp and the params with &SP&, skipping the separator right after an &NL&
        // marker. Example with time T and params ("a", "&NL&", 3): T&SP&a&SP&&NL&3&SP&; no params
        // gives T&SP&.
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis());
        sb.append("&SP&");
        for (Object o : params) {
            sb.append(o);
            if (!"&NL&".equals(o)) {
                sb.append("&SP&");
            }
        }
        return sb.toString();
    }


    public static void thread(String key, String value) {
        if (assertInitialization()) {
            return;
        }
        log(1000, key, value);
    }


    public static void TRACE(String key, String value) {
        if (assertInitialization()) {
            return;
        }
        log(1001, key, value);
    }


    public static void STACK(String key, String value) {
        if (assertInitialization()) {
            return;
        }
        log(1004, key, value);
    }

    public static void FPS(String key, String value) {
        if (assertInitialization()) {
            return;
        }
        log(1002, key, value);
    }

    public static void ANR(String key, String value) {
        if (assertInitialization()) {
            return;
        }
        log(1005, key, value);
    }

    /**
     * Repeats the init check, so direct callers also get lazy setup; the key is not forwarded, and
     * XLog receives only the level and value.
     */
    public static void log(int level, String key, String value) {
        if (assertInitialization()) {
            return;
        }
        XLog.log(level, value);
    }

    //监控时，应该空闲一些线程定时清理日志
    public void cleanFileLogIfTimeOut() {
        // Does nothing until the manager has built its printer, since the manager skips cleaning
        // while its printer is null.
        MonitorLogManager.getInstance().cleanFileLogIfTimeOut();
    }

    //以下日志专为内部错误排查,常态必须使用该方式，方便与监控日志区分
    public static void logCatW(String tag, String content) {
        LogUtil.w(tag, content);
    }

    public static void logCatI(String tag, String content) {
        LogUtil.i(tag, content);
    }

    public static void logCatD(String tag, String content) {
        LogUtil.d(tag, content);
    }

    public static void logCatE(String tag, String content) {
        LogUtil.e(tag, content);
    }

    //所有日志文件放到一个压缩包内
    public static String compressLogFileToZip() {
        try {
            // With the defaults the zip root is the package folder one level above the log folder,
            // so the archive is not written inside the directory being compressed. Before init,
            // both getters return an empty string.
            String zipPath = MonitorLogManager.getInstance().getZipFileRoot() + "/monitorlog.zip";
            LogUtils.compress(MonitorLogManager.getInstance().getLogFileRootDir(), zipPath);
            return zipPath;
        } catch (IOException e) {
            MonitorLog.logCatE("zipLogFile", e.getMessage());
        }
        // An empty string tells the caller compression failed; the error message goes to logcat.
        return "";
    }


}
