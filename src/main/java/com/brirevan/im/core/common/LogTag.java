package com.brirevan.im.core.common;

/**
 * IM模块日志标签
 */
public class LogTag {
    private static final String PREFIX = "IM_";

    public static String tag(String name) {
        return PREFIX + name;
    }
}
