package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 单聊消息
 */
@CommandValue(40)
public class SingleMessageRequestEntity extends RequestEntity {
    @TagValue(10)
    private long accountId;

    @TagValue(11)
    private long receiverId;

    @TagValue(12)
    private String msgId;

    @TagValue(13)
    private int msgType;

    @TagValue(14)
    private byte[] message;

    @TagValue(15)
    private int contentType;

    @TagValue(16)
    private long registId;

    @TagValue(17)
    private int needResponse;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getRegistId() {
        return registId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public int getNeedResponse() {
        return needResponse;
    }

    public void setNeedResponse(int needResponse) {
        this.needResponse = needResponse;
    }
}
