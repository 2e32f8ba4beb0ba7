package com.brirevan.im.phone.thirdpush;

import java.io.Serializable;

/**
 * 厂商通道透传的消息（JSON）：contentType 470 为视频通话呼叫
 */
public class IMPassThroughMessage implements Serializable {

    private int contentType;
    private long createdTime;
    private String content;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "IMPassThroughMessage{" + "contentType=" + contentType + ", " + "createdTime=" + createdTime + ", " + "content=" + content + '}';
    }

}
