package com.brirevan.common.util;

import android.os.SystemClock;

import java.util.Date;

/**
 * 以服务器时间为准的当前时间：校准后按开机时长推算，未校准时用本机时间。
 */
public class SystemDateUtil {

    private static long serverTime;
    private static long elapsedAtServerTime;
    private static boolean calibrated;

    /**
     * 记下服务器时间（毫秒）
     */
    public static synchronized void setServerTime(long time) {
        serverTime = time;
        elapsedAtServerTime = SystemClock.elapsedRealtime();
        calibrated = true;
    }

    public static synchronized Date getCurrentDate() {
        if (!calibrated) {
            return new Date();
        }
        return new Date(serverTime + SystemClock.elapsedRealtime() - elapsedAtServerTime);
    }
}
