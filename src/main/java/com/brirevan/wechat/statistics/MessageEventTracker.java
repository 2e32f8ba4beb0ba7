/*
 * Sends message-level analytics events under the "weichat" category. Send and receive reports take
 * a prepared event object and send its toParams map through BehaviorUtil.countEvent, stamped with
 * the current time in milliseconds as a string. Location sharing builds its own map and uses
 * countEvent as well, while album-video sending uses clickEvent with no timestamp.
 */
package com.brirevan.wechat.statistics;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.SystemDateUtil;

import java.util.HashMap;
import java.util.Map;

public class MessageEventTracker {
    private static final String CATEGORY = "weichat";
    /**
     * 消息发送埋点
     */
    private static final String SEND_EVENT = "weichat_send";

    /**
     * 消息接收埋点
     */
    private static final String RECEIVE_EVENT = "weichat_receiver";

    private static final String ALBUMVIDEO_SEND_EVENT = "weichat_albumvideo_send";

    private static final String LOCATION_SEND_EVENT = "weichat_location_send";

    /**
     * 发送消息上报
     *
     * @param sentMsg 发送的消息
     */
    public static void reportSendMsg(Context context, SendMsgEvent sentMsg) {
        // The timestamp is taken when this report is made, from SystemDateUtil, not from the
        // message.
        BehaviorUtil.countEvent(context,
                SEND_EVENT, CATEGORY,
                String.valueOf(SystemDateUtil.getCurrentDate().getTime()),
                sentMsg.toParams());

    }

    /**
     * 接收消息上报
     *
     * @param receivedMsg 接收到的消息
     */
    public static void reportReceiveMsg(Context context, ReceiveMsgEvent receivedMsg) {
        BehaviorUtil.countEvent(context,
                RECEIVE_EVENT,
                CATEGORY,
                String.valueOf(SystemDateUtil.getCurrentDate().getTime()),
                receivedMsg.toParams());
    }

    /**
     * 位置分享
     */
    public static void reportLocationSend(Context context, boolean isGroupChat, boolean isRecommandListHead) {
        HashMap<String, String> kv = new HashMap<>();
        // Group chats are reported as "3" and other chats as "4". The list-head flag is sent as
        // "1" or "0".
        kv.put("chatType", isGroupChat ? "3" : "4");
        kv.put("isRecommandListHead", isRecommandListHead ? "1" : "0");
        BehaviorUtil.countEvent(context, LOCATION_SEND_EVENT, CATEGORY,
                String.valueOf(SystemDateUtil.getCurrentDate().getTime()),
                kv);
    }

    /**
     * 发送相册视频
     */
    public static void reportAlbumVideoSend(Context context, boolean isGroupChat, long duration) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("chatType", isGroupChat ? "3" : "4");
        // Integer division drops the remainder, so 2500 becomes "2" and anything under 1000
        // becomes "0".
        kv.put("duration", String.valueOf(duration / 1000));
        // Uses clickEvent, so unlike the other reports here it carries no timestamp.
        BehaviorUtil.clickEvent(context,
                ALBUMVIDEO_SEND_EVENT,
                CATEGORY,
                kv);
    }

}
