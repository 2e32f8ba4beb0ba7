package com.brirevan.wechat.model.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A withdraw request that arrived before the message it withdraws; kept until that message comes.
 */
@DatabaseTable(tableName = "withdraw_msg_request")
public class WithdrawMsgRequest {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String withdrawMsgId;
    @DatabaseField
    private int textMsgType;
    @DatabaseField
    private Long localTimestamp;
    @DatabaseField
    private int chatType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getWithdrawMsgId() {
        return withdrawMsgId;
    }

    public void setWithdrawMsgId(String withdrawMsgId) {
        this.withdrawMsgId = withdrawMsgId;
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
}
