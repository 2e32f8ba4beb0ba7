package com.brirevan.wechat.view;

/**
 * 聊天界面底部控制区
 */
public interface ChatControlView {

    Long getChatDialogId();
}
