package com.brirevan.common.util.time;

import android.content.Context;

import java.util.Locale;

/**
 * 时长显示
 */
public class TimeUtils {

    /**
     * 毫秒时长转成“分:秒”，如 65000 得 "01:05"
     */
    public static String convertToSecondTime(Context context, long durationMillis) {
        long seconds = Math.max(0, durationMillis / 1000);
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
