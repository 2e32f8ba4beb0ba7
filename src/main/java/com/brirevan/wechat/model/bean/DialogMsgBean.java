package com.brirevan.wechat.model.bean;

/**
 * A dialog_msg row as read back from a raw query (see DialogMsg.convert).
 */
public class DialogMsgBean {

    private Integer id;
    private Long dialogId;
    private String msgId;
    private Long imAccountId;
    private Long belongToImAccountId;
    private Integer msgType;
    private byte[] msg;
    private Integer msgStatus;
    private Long syncKey;
    private Long createTime;
    private Boolean delete;
    private Long insertTime;
    private int chatType;
    private boolean watchAllRead;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getDialogId() {
        return dialogId;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(Long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public Long getBelongToImAccountId() {
        return belongToImAccountId;
    }

    public void setBelongToImAccountId(Long belongToImAccountId) {
        this.belongToImAccountId = belongToImAccountId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public Integer getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(Integer msgStatus) {
        this.msgStatus = msgStatus;
    }

    public Long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(Long syncKey) {
        this.syncKey = syncKey;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Boolean isDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public Long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(Long insertTime) {
        this.insertTime = insertTime;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public boolean isWatchAllRead() {
        return watchAllRead;
    }

    public void setWatchAllRead(boolean watchAllRead) {
        this.watchAllRead = watchAllRead;
    }
}
