package com.brirevan.wechat.common;

/**
 * <p>聊天相关常量
 */
public class TimingConstants {

    /** 延时时长（毫秒） */
    public static final long DELAY_MILLIS = 14500;

    /** 超时时长（毫秒） */
    public static final long TIMEOUT_MILLIS = 60000;

    /** 缓冲区大小 */
    public static final long BUFFER_SIZE = 9216;
}
