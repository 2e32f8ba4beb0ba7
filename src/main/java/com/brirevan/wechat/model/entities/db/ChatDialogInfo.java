/*
 * Maps one row of the chat_dialog_list table through ORMLite annotations. Each row holds a
 * conversation entry for one account: a head image path, name, chat type, sort position, update
 * time, last message text and its id, and a state value. The object is a plain holder that is
 * filled through its setters, or by ORMLite when rows are read. Every String getter turns a stored
 * null into an empty string. The Long, Integer and primitive getters return the field as it is.
 */
package com.brirevan.wechat.model.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.wechat.common.DialogConstants;

@DatabaseTable(tableName = "chat_dialog_list")
public class ChatDialogInfo {
    /**
     * Assigned by the database on insert; on a newly built object it is null until ORMLite writes
     * the generated key back.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    //账号Id
    @DatabaseField(uniqueCombo = true)
    private String accountId;

    @DatabaseField
    private String dialogHeadPath;//会话头像

    @DatabaseField
    @DialogConstants.DialogType
    private int chatType;//会话类型 群or聊天

    @DatabaseField
    private int sortIndex;//排序

    @DatabaseField
    private long updateTime;// 会话的更新时间

    /**
     * Marked uniqueCombo like accountId, so the pair accountId plus dialogId must be unique in the
     * table: one account keeps at most one row per dialog, and inserting a second row with the
     * same pair fails.
     */
    @DatabaseField(uniqueCombo = true)
    private Long dialogId;//原始会话ID

    @DatabaseField
    private String dialogName;//原始会话名称

    @DatabaseField
    private String watchIds;

    @DatabaseField
    private String lastMsgContent;//最后消息

    @DatabaseField
    private String msgId;//最后消息的Id

    /**
     * Annotated with DialogConstants.State, matching the setter's parameter; an object whose
     * status was never set holds 0.
     */
    @DialogConstants.State
    @DatabaseField
    private int dialogStatus; //会话状态

    public String getAccountId() {
        return accountId == null ? "" : accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Returns the boxed value unchanged, so it is null when never set, unlike the String getters.
     */
    public Long getDialogId() {
        return dialogId;
    }

    public Integer getId() {
        return id;
    }

    public String getDialogName() {
        return dialogName == null ? "" : dialogName;
    }

    public String getWatchIds() {
        return watchIds == null ? "" : watchIds;
    }

    public void setWatchIds(String watchIds) {
        this.watchIds = watchIds;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    public String getLastMsgContent() {
        return lastMsgContent == null ? "" : lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public String getDialogHeadPath() {
        return dialogHeadPath == null ? "" : dialogHeadPath;
    }

    public void setDialogHeadPath(String dialogHeadPath) {
        this.dialogHeadPath = dialogHeadPath;
    }

    public String getMsgId() {
        return msgId == null ? "" : msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(@DialogConstants.DialogType int chatType) {
        this.chatType = chatType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getDialogStatus() {
        return dialogStatus;
    }

    public void setDialogStatus(@DialogConstants.State int dialogStatus) {
        this.dialogStatus = dialogStatus;
    }

    @Override
    public String toString() {
        // Reads the raw fields instead of the getters, so an unset string prints as null inside
        // quotes, for example "dialogName":"null", not as an empty string.
        return "{" +
                "\"ChatDialogInfo\":{" +
                "\"id\":" + id +
                ",\"accountId\":\"" + accountId + '\"' +
                ",\"dialogId\":" + dialogId +
                ",\"dialogName\":\"" + dialogName + '\"' +
                ",\"watchIds\":\"" + watchIds + '\"' +
                ",\"lastMsgContent\":\"" + lastMsgContent + '\"' +
                ",\"dialogHeadPath\":\"" + dialogHeadPath + '\"' +
                ",\"msgId\":\"" + msgId + '\"' +
                ",\"chatType\":" + chatType +
                ",\"updateTime\":" + updateTime +
                ",\"sortIndex\":" + sortIndex +
                '}' +
                '}';
    }
}
