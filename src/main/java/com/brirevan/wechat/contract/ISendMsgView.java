package com.brirevan.wechat.contract;

/**
 * 发送消息的界面（聊天页）
 */
public interface ISendMsgView extends DetailPage, InputTextReceiver {

    Long getChatDialogId();
}
