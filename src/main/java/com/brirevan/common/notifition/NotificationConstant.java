/*
 * Holds the base notification channel ids. NotificationChannelUtil maps category numbers to these
 * strings and back by substring search, so a value containing another needs its check placed ahead
 * of the other one.
 */
package com.brirevan.common.notifition;

/**
 ******************************************************************************
 * <p>
 * 功能：通知相关常量
 ******************************************************************************
 */
public interface NotificationConstant {

    /**
     * 通知相关channel
     */
    public interface NOTIFICAION_CHANNEL {

        /**
         * (高重要度)微聊
         */
         String WEICHAT = "weichat";


        /**
         * (高重要度)流量(话费等)
         */
         String TARIFFE = "tariffe";

        /**
         * (高重要度)家校守护
         */
         String GUARD = "guard";


        /**
         * (高重要度)sos,报警
         */
         String SOS = "sos";


        /**
         * (高重要度)交友
         */
         String FRIEND = "friend";


        /**
         * (高重要度)短视频消息
         */
         String VIDEO = "video";

        /**
         * 下载更新
         */
         String CHANNEL_XTC_DOWNLOAD = "xtc_download";

        /**
         * 默认消息，当消息不属于上面任意一个分类时，归属于其中
         */

         String DEFAULT_CHANNEL_ID = "channel_default";

        /**
         * 默认消息，以不提示的形式存在
         */

         String DEFAULT_CHANNEL_ID_HIDE = "channel_default_hide";

         /**
          * Used unchanged as a channel id by createFixedNotificationChannel, with no counter
          * suffix.
          */
         String IM_OFFLINE = "im_offline";
    }
}
