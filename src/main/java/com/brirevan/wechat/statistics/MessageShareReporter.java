/*
 * Sends a message-share analytics event through BehaviorUtil.countEvent, using the event's own
 * toParams map and the current time in milliseconds. The private constructor keeps the class
 * static-only.
 */
package com.brirevan.wechat.statistics;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.SystemDateUtil;

/**
 * 消息分享的埋点上报
 */
public class MessageShareReporter {

    private static final String CATEGORY = "weichat";
    private static final String MESSAGE_SHARE_EVENT = "'weichat_messageshare";

    /**
     * 消息分享的事件上报接口
     */
    public static void reportMessageShare(Context context, MessageShareEvent messageShare) {
        BehaviorUtil.countEvent(context,
                MESSAGE_SHARE_EVENT,
                CATEGORY,
                String.valueOf(SystemDateUtil.getCurrentDate().getTime()),
                messageShare.toParams());

    }

    /**
     * Prevents instantiation, because the class only offers a static method.
     */
    private MessageShareReporter() {
    }
}
