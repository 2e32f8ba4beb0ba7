package com.brirevan.common.base;

import android.os.SystemClock;

import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动耗时统计：记录各启动阶段距应用启动的时间，以及成对标记之间的耗时。
 */
public class Computor {

    private static final String TAG = "Computor";

    private static long appStartTime = SystemClock.elapsedRealtime();
    private static final Map<String, Long> startTimes = new HashMap<>();

    public static void applicationStart() {
        appStartTime = SystemClock.elapsedRealtime();
        LogUtil.i(TAG, "application start");
    }

    /**
     * 打印某阶段距应用启动的时间
     */
    public static void compute(String tag) {
        LogUtil.i(TAG, tag + " at " + (SystemClock.elapsedRealtime() - appStartTime) + "ms");
    }

    /**
     * 成对使用：end=false 记开始，end=true 打印与开始之间的耗时
     */
    public static void compute(String tag, boolean end) {
        if (!end) {
            invokeStartTime(tag);
            compute(tag + " start");
        } else {
            invokeEndTime(tag);
        }
    }

    public static synchronized void invokeStartTime(String tag) {
        startTimes.put(tag, SystemClock.elapsedRealtime());
    }

    public static synchronized void invokeEndTime(String tag) {
        Long start = startTimes.remove(tag);
        if (start == null) {
            LogUtil.w(TAG, tag + " ended without start");
            return;
        }
        LogUtil.i(TAG, tag + " cost " + (SystemClock.elapsedRealtime() - start) + "ms");
    }
}
