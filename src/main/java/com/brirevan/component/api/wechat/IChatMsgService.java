package com.brirevan.component.api.wechat;

import android.content.Context;

/**
 * 微聊消息与会话对外提供的业务接口
 */
public interface IChatMsgService {

    /**
     * 在官方消息会话中记录一条官方消息
     */
    void insertOfficeMsg(Context context, String title, long createTime);

    /**
     * 官方消息已读后，刷新官方消息会话的未读数（会话保留在列表中）
     */
    void clearOfficialDialogData();

    /**
     * 打开群聊会话
     */
    void startChatActivity(Context context, Long dialogId);

    /**
     * 打开与手表的会话
     */
    void startChatActivity(Context context, String watchId, boolean isSingleChat);
}
