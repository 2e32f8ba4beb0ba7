package com.brirevan.wechat.model.entities.view;

import com.brirevan.watch.util.JsonUtil;

/**
 * The payload of a chat message as sent over IM; each kind serializes itself to JSON.
 */
public class ChatMessage {

    public String toJSON() {
        return JsonUtil.toJSON(this);
    }

    @Override
    public String toString() {
        return "{}";
    }
}
