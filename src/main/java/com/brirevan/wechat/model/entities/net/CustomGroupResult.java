package com.brirevan.wechat.model.entities.net;

import com.brirevan.wechat.model.entities.view.CustomGroup;

/**
 * Answer to a group creation: the group, and a notice for the user when the server gives one.
 */
public class CustomGroupResult {

    private CustomGroup customGroup;
    private String noticeMsg;

    public CustomGroup getCustomGroup() {
        return customGroup;
    }

    public void setCustomGroup(CustomGroup customGroup) {
        this.customGroup = customGroup;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }
}
