/*
 * Detects ANRs of the current process by watching /data/anr with a FileObserver for CLOSE_WRITE
 * events. When a closed file's name contains "trace", filterANR drops events within 10 seconds of
 * the last handled one. It then asks ActivityManager for a process in the NOT_RESPONDING state and
 * reports that process's name and long message to the listener, but only when its pid is this
 * process's. The handler is a lazily created singleton; init stores the context and listener and
 * starts the watcher.
 */
package com.brirevan.snmonitor.collector.monitor.trace;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * 采用 FileObserver监听 /data/anr 目录的Event_Close_write 事件来第一时间捕获ANR事件
 */
public class AnrHandler {
    private Context mContext;
    private static volatile AnrHandler INSTANCE;
    private static final String ANR_ROOT = "/data/anr/";
    private static final String TAG = "AnrHandler";
    private FileObserver fileObserver = null;
    private long lastTimesInMs = 0;
    /**
     * Static, so each init call replaces the listener, and init(context) sets it to null.
     */
    private static AnrFileSaveListener saveListener;

    private AnrHandler() {

    }


    public static AnrHandler getInstance() {
        synchronized (AnrHandler.class){
            if (INSTANCE == null) {
                INSTANCE = new AnrHandler();
            }
            return INSTANCE;
        }
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, AnrFileSaveListener fileSaveInterface) {
        mContext = context;
        saveListener = fileSaveInterface;
        startAnrWatcher();
    }

    /**
     * Each call creates and starts a new observer and stores it in the field.
     */
    private synchronized void startAnrWatcher() {
        LogUtil.i(TAG, "startAnrWatcher...");
        fileObserver = new FileObserver(ANR_ROOT, FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int event, @Nullable String path) {

                LogUtil.e(TAG, "fileObserver onEvent, path = " + path);

                // ANR_ROOT contains no "trace", so this effectively tests the file name:
                // "traces.txt" passes, "anr_1" does not.
                if (!TextUtils.isEmpty(path) && (ANR_ROOT + path).contains("trace")) {
                    filterANR();
                }
            }
        };

        try {
            fileObserver.startWatching();
            LogUtil.i(TAG, "start anr monitor...");
        } catch (Throwable e) {
            // On failure the field is cleared and no retry is made, so no ANR events arrive
            // afterwards.
            fileObserver = null;
            LogUtil.i(TAG, "start anr monitor failed!");
        }
    }


    private void filterANR() {
        long curTimeInMs = System.currentTimeMillis();
        // The stamp starts at 0, so the first event passes. Example: with one handled at t=0 s, an
        // event at t=4 s is dropped and one at t=12 s is handled. The stamp moves before the
        // lookup, so a lookup that finds nothing still blocks events for 10 s.
        if (curTimeInMs - lastTimesInMs < 10 * 1000) {
            LogUtil.e(TAG, "ANR过滤操作太频繁了...");
            return;
        } else {
            lastTimesInMs = curTimeInMs;
        }

        // 10 * 1000 is used as a retry count, allowing up to 10,001 back-to-back queries until a
        // NOT_RESPONDING entry appears.
        ActivityManager.ProcessErrorStateInfo info = findErrorStateInfo(mContext, 10 * 1000);

        if (null == info) {
            LogUtil.e(TAG, "ProcessErrorStateInfo is null...");
            return;
        }

        // Only the first NOT_RESPONDING entry found is checked; if it belongs to another process,
        // nothing is reported.
        if (info.pid == android.os.Process.myPid()) {
            LogUtil.i(TAG, "found ANR in " + info.processName + ":\r\n" + info.longMsg + "\r\n");
            if (saveListener != null) {
                saveListener.onAnrFound(info.processName, info.longMsg);
            }
        } else{
            LogUtil.i(TAG, "不是当前进程ANR...");
            return;
        }
    }

    private ActivityManager.ProcessErrorStateInfo findErrorStateInfo(Context context, long retries) {
        ActivityManager.ProcessErrorStateInfo info = null;

        // A negative count becomes 0, so at least one query runs.
        if (retries < 0) {
            retries = 0;
        }
        ActivityManager aman = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);

        // 最多查询 retries + 1 次
        for (int i = 0; i <= retries; ++i) {
            LogUtil.i(TAG, "findErrorStateInfo doing...");
            List<ActivityManager.ProcessErrorStateInfo> errStateList = aman.getProcessesInErrorState();

            // The list can be null when no process is in an error state.
            if (null != errStateList) {
                for (ActivityManager.ProcessErrorStateInfo errorStateInfo : errStateList) {
                    if (errorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        LogUtil.i(TAG, "errorStateInfo found ! processName = " + errorStateInfo.processName
                                 + "\r\nshortMsg = " + errorStateInfo.shortMsg
                                 + "\r\nlongMsg = " + errorStateInfo.longMsg
                                 + "\r\nStackInfo = " + errorStateInfo.stackTrace
                        );
                        return errorStateInfo;
                    }
                }
            }
        }

        // info is never reassigned, so reaching here returns null, which filterANR treats as
        // nothing found.
        return info;
    }

}
