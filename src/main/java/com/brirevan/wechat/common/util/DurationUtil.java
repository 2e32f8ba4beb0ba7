package com.brirevan.wechat.common.util;

/**
 * Media lengths as shown on screen.
 */
public final class DurationUtil {

    private DurationUtil() {
    }

    /**
     * Milliseconds to whole seconds, rounded to the nearest second (4 600 ms shows as 5); never
     * negative.
     */
    public static long toSeconds(long durationMs) {
        if (durationMs <= 0) {
            return 0;
        }
        return (durationMs + 500) / 1000;
    }
}
