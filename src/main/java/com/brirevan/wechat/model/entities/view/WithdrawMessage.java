/*
 * Describes a message recall request: the id of the recalled message, its text message type, a
 * local timestamp and the chat type, held as plain fields behind accessors.
 */
package com.brirevan.wechat.model.entities.view;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class WithdrawMessage {
    private String msgId;
    private int textMsgType;
    /**
     * Boxed, so it stays null until set; unboxing it to a long without a null check would throw.
     */
    private Long localTimestamp;
    private int chatType;

    public String getMsgId() {
        // Never returns null: an unset id reads as an empty string, while toString prints the raw
        // field.
        return msgId==null?"":msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getTextMsgType() {
        return textMsgType;
    }

    public void setTextMsgType(int textMsgType) {
        this.textMsgType = textMsgType;
    }

    public Long getLocalTimestamp() {
        return localTimestamp;
    }

    public void setLocalTimestamp(Long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Marked with Jackson's JsonIgnore. The text is built by hand, with msgId in quotes and the
     * other values unquoted.
     */
    @JsonIgnore
    @Override
    public @NonNull String toString() {
        return "{\"WithdrawMessage\":{\"msgId\":\"" + msgId + "\",\"textMsgType\":" + textMsgType
            + ",\"localTimestamp\":" + localTimestamp + ",\"chatType\":" + chatType + "}}";
    }
}
