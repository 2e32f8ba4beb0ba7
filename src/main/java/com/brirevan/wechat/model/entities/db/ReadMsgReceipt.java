/*
 * Maps one row of the read_msg_receipt table, holding a dialog id, an IM account id, two message
 * ids (msgId and readMsgId), a creation time and a type. Rows are unique on dialogId, imAccountId
 * and readMsgId together. The String getters return an empty string instead of null.
 */
package com.brirevan.wechat.model.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "read_msg_receipt")
public class ReadMsgReceipt {
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String msgId;

    @DatabaseField(uniqueCombo = true)
    private Long dialogId;

    @DatabaseField(uniqueCombo = true)
    private Long imAccountId;

    @DatabaseField
    private Long createTime;

    /**
     * Part of the unique triple, so one imAccountId has at most one row per readMsgId in each
     * dialog, while msgId is free to repeat.
     */
    @DatabaseField(uniqueCombo = true)
    private String readMsgId;

    private int type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId == null ? "" : msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getDialogId() {
        return dialogId;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public Long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(Long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getReadMsgId() {
        return readMsgId == null ? "" : readMsgId;
    }

    public void setReadMsgId(String readMsgId) {
        this.readMsgId = readMsgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "{" +
                "\"ReadMsgReceipt\":{" +
                "\"id\":" + id +
                ",\"msgId\":\"" + msgId + '\"' +
                ",\"dialogId\":" + dialogId +
                ",\"imAccountId\":" + imAccountId +
                ",\"createTime\":" + createTime +
                ",\"readMsgId\":\"" + readMsgId + '\"' +
                ",\"type\":" + type +
                '}' +
                '}';
    }
}
