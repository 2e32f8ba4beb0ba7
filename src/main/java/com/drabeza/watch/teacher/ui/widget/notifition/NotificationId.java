/*
 * Holds the integer ids of the notification types, which ChannelHelper maps to channel ids, names
 * and importance.
 */
package com.drabeza.watch.teacher.ui.widget.notifition;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationId {

    //微聊
    public static final int WETCHAT = 100;
    //话费
    public static final int TRAFFIC_FLOW = 200;
    //守护
    public static final int SCHOOL_GUARD = 300;
    //SOS
    public static final int SOS = 400;
    //好友
    public static final int FRIEND = 500;
    //视频通话
    public static final int VIDEO = 600;
    //普通
    public static final int XTC_DEFAULT = 1000;
    //默认的隐藏消息
    public static final int XTC_DEFAULT_HIDE = 1200;
    //下载
    public static final int XTC_DOWNLOAD = 1400;

    /**
     * With SOURCE retention, this annotation only lets lint flag arguments that are not one of
     * these constants; nothing is checked at run time.
     */
    @IntDef({WETCHAT, TRAFFIC_FLOW, SCHOOL_GUARD, SOS, FRIEND, VIDEO, XTC_DEFAULT, XTC_DEFAULT_HIDE, XTC_DOWNLOAD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationIdDef {
    }
}
