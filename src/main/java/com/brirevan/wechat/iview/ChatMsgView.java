package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;
import com.brirevan.wechat.model.entities.view.ChatMsg;

import java.util.List;

/**
 * Message view for one dialog: gives its dialog id and takes the full ChatMsg list, or one message
 * at a time to add, insert, update or delete.
 */
public interface ChatMsgView extends IView {
    void setMsgList(List<ChatMsg> msgList);

    Long getDialogId();

    void addMsg(ChatMsg msg);

    void updateMsg(ChatMsg msg);

    void deleteMsg(ChatMsg msg);

    void insertMsg(ChatMsg msg);

}
