/*
 * Defines the category numbers that select a channel's id, name and importance. NotifyUtil also
 * adds them to per-tag ids to form notification ids.
 */
package com.brirevan.common.notifition;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * NotificationId 的值用来判断属于哪个业务大类，部分大类的推送消息转移至默认通道
 */
public class NotificationId {

    /**
     * Source-only lint annotation listing the accepted values; it has no effect at run time.
     */
    @IntDef({WETCHAT, TRAFFIC_FLOW, SCHOOL_GUARD, SOS, FRIEND, VIDEO, XTC_DEFAULT, XTC_DOWNLOAD, XTC_DEFAULT_HIDE, IM_OFFLINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationIdDef {
    }

    /**
     * 微聊
     */
    public static final int WETCHAT = 100;
    /**
     * 流量
     */
    public static final int TRAFFIC_FLOW = 200;
    /**
     * 学校守护
     */
    public static final int SCHOOL_GUARD = 300;

    /**
     * sos
     */
    public static final int SOS = 400;

    /**
     * 交友
     */
    public static final int FRIEND = 500;

    /**
     * 短视频消息
     */
    public static final int VIDEO = 600;


    /**
     * 杂项
     */
    public static final int XTC_DEFAULT = 1000;

    /**
     * 杂项，不提示
     */
    public static final int XTC_DEFAULT_HIDE = 1200;

    /**
     * 下载更新等
     */
    public static final int XTC_DOWNLOAD = 1400;


    /**
     * This category's channel is made with a fixed id rather than a counter suffix.
     */
    public static final int IM_OFFLINE = 100000;

}
