package com.brirevan.im.core.common.response.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 语音分片推送，msg 为 VoiceSliceEntity 的TLV
 */
@CommandValue(24)
public class VoiceSliceResponseEntity extends ResponseEntity {
    @TagValue(10)
    private long imAccountId;

    @TagValue(11)
    private long registId;

    @TagValue(12)
    private byte[] msg;

    @TagValue(13)
    private int contentType;

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public long getRegistId() {
        return registId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
