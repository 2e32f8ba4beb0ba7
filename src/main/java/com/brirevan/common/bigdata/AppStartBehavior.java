/*
 * Measures the time from setAppStart to appStartFinish and reports it once as an apm_startup event
 * through BehaviorUtil, along with the SIM operator details and whether setIsFirstStartHome was
 * called. The state lives in static fields shared across the process. setAppStart must run before
 * appStartFinish, and a call to isBackground in between cancels the report.
 */
package com.brirevan.common.bigdata;

import android.content.Context;

import com.brirevan.common.util.NetworkUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 统计从进入到第一个UI渲染完成的耗时时间及是否是第一次，是否有中间状态
 * 方便后台统计
 */

public class AppStartBehavior {

    private static final String TAG = "AppStartBehavior";

    private static boolean isFirstStartHome = false;
    private static long appStartTime;
    private static boolean hasBackground = false;
    /**
     * Set before the event is sent, so any later appStartFinish call returns at once.
     */
    private static boolean hasReport = false;
    public static void setAppStart() {
        appStartTime = System.currentTimeMillis();
    }

    public static void setIsFirstStartHome() {
        isFirstStartHome = true;
    }

    public static void isBackground() {
        hasBackground = true;
    }

    public static void appStartFinish(Context context) {
        if (hasReport) {
            return;
        }
        // hasBackground is never cleared here, so once it is set every later call also skips the
        // report.
        if (hasBackground) {
            LogUtil.d(TAG, "启动过程中进入了后台，不统计启动时间");
            return;
        }
        hasReport = true;
        HashMap<String, String> map = new HashMap<>();
        long result = System.currentTimeMillis() - appStartTime;
        // Durations below 0 or above 20000 ms are kept as error_time and reported with length 0;
        // for example 25000 ms gives error_time "25000" and length "0".
        if (result < 0 || result > 20 * 1000l) {
            map.put("error_time", String.valueOf(result));
            result = 0;
        }
        String simOperatorName = NetworkUtil.getSimOperatorName(context);
        String simOperator = NetworkUtil.getSimOperator(context);
        map.put("logined", String.valueOf(isFirstStartHome));
        map.put("length", String.valueOf(result));
        map.put("simOperatorName", simOperatorName);
        map.put("simOperator", simOperator);

        LogUtil.d(TAG, "apm_startup:" + map.toString());
        BehaviorUtil.customEvent(context, "apm_startup", map);
    }


}
