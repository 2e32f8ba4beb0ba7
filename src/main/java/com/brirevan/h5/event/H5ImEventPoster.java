/*
 * Wraps a watch ID and an IM message in an ImMessageEvent and posts it on the default EventBus, so
 * every subscriber registered for that event type receives it.
 */
package com.brirevan.h5.event;

import com.brirevan.common.push.bean.ImMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于使用eventbus发送IM事件
 */
public class H5ImEventPoster {

    public static void postImMessageEvent(String watchId, ImMessage imMessage) {
        ImMessageEvent imMessageEvent = new ImMessageEvent(watchId, imMessage);
        EventBus.getDefault().post(imMessageEvent);
    }
}
