package com.brirevan.wechat.observer.event;

import com.brirevan.watch.util.JsonUtil;

/**
 * description :
 * 绑定家庭圈合并群
 */
public class ChatMergerData {

    public String watchId;
    public Long familyChatDialogId;

    public String toJSON() {
        // Serializes the public fields. familyChatDialogId is a boxed Long and may be null.
        return JsonUtil.toJSON(this);
    }

    @Override
    public String toString() {
        return "ChatMergerData{" +
                "watchId='" + watchId + '\'' +
                ", familyChatDialogId=" + familyChatDialogId +
                '}';
    }
}
