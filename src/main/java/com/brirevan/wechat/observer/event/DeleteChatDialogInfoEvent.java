package com.brirevan.wechat.observer.event;

import com.brirevan.wechat.model.entities.db.ChatDialogInfo;

/**
 * description : eventBus事件，用来删除家长会话的一项数据
 */
public class DeleteChatDialogInfoEvent {

    private ChatDialogInfo chatDialogInfo;

    /**
     * The dialog is stored as given, with no null check, so receivers should handle a null value.
     */
    public DeleteChatDialogInfoEvent(ChatDialogInfo chatDialogInfo) {
        this.chatDialogInfo = chatDialogInfo;
    }

    public ChatDialogInfo getChatDialogInfo() {
        return chatDialogInfo;
    }

    public void setChatDialogInfo(ChatDialogInfo chatDialogInfo) {
        this.chatDialogInfo = chatDialogInfo;
    }

    @Override
    public String toString() {
        return "DeleteChatDialogInfoEvent{" +
                "data=" + chatDialogInfo +
                '}';
    }
}
