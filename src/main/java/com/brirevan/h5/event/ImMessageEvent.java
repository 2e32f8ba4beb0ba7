package com.brirevan.h5.event;

import com.brirevan.common.push.bean.ImMessage;

/**
 * 转给 H5 页面的事件：类型（如 "push_data"）与推送消息
 */
public class ImMessageEvent {

    private final String type;

    private final ImMessage imMessage;

    public ImMessageEvent(String type, ImMessage imMessage) {
        this.type = type;
        this.imMessage = imMessage;
    }

    public String getType() {
        return type;
    }

    public ImMessage getImMessage() {
        return imMessage;
    }

    @Override
    public String toString() {
        return "ImMessageEvent{type='" + type + '\'' + ", imMessage=" + imMessage + '}';
    }
}
