package com.brirevan.im.core.common.utils;

/**
 * 时长格式化
 */
public class TimeUtils {

    /**
     * 例如 3725000 ms 为 "1h2m5s"
     */
    public static String formatDuration(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        return (hours > 0 ? hours + "h" : "") + (hours > 0 || minutes > 0 ? minutes + "m" : "") + seconds % 60 + "s";
    }
}
