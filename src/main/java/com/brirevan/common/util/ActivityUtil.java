package com.brirevan.common.util;

/**
 * 记录当前在前台的界面标记，用于判断是否正停留在某个界面（如聊天界面时不再通知）。
 */
public class ActivityUtil {

    private static volatile String currentActivityTag;

    public static void setCurrentActivityTag(String tag) {
        currentActivityTag = tag;
    }

    public static boolean isSpecifyActivity(String tag) {
        return tag != null && tag.equals(currentActivityTag);
    }
}
