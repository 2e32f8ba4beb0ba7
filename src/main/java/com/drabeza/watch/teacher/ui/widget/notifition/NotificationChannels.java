/*
 * Lists the notification channel id strings as constants in the nested ChannelIds interface, whose
 * fields are implicitly public, static and final; all values differ, as channel ids must within
 * one app.
 */
package com.drabeza.watch.teacher.ui.widget.notifition;

/**
 * @desc 通知渠道
 */
public interface NotificationChannels {

    interface ChannelIds {

        /**
         * 家人
         */
        String FRIEND = "friend";
        /**
         * 监护
         */
        String GUARD = "guard";
        /**
         * 聊天
         */
        String WEICHAT = "weichat";
        /**
         * sos
         */
        String SOS = "sos";
        /**
         * 资费
         */
        String TARIFFE = "tariffe";
        /**
         * 视频
         */
        String VIDEO = "video";
        /**
         * 其它
         */
        String DEFAULT_CHANNEL_ID = "channel_default";
        /**
         * 默认（隐藏）
         */
        String DEFAULT_CHANNEL_ID_HIDE = "channel_default_hide";
        /**
         * 资源下载
         */
        String CHANNEL_XTC_DOWNLOAD = "xtc_download";
    }
}
