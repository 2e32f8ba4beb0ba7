package com.brirevan.wechat.statistics;

import java.util.HashMap;

/**
 * 消息分享事件：分享的消息类型和分享到的平台
 */
public class MessageShareEvent {

    public int msgType;

    public String shareMedia;

    public MessageShareEvent(int msgType, String shareMedia) {
        this.msgType = msgType;
        this.shareMedia = shareMedia;
    }

    public HashMap<String, String> toParams() {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("msgType", String.valueOf(msgType));
        params.put("shareMedia", shareMedia);
        return params;
    }
}
