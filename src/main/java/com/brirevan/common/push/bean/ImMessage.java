package com.brirevan.common.push.bean;

/**
 * IM 推送的消息体（json）
 */
public class ImMessage {

    /** 业务类型 */
    private Integer type;
    /** 业务内容，多为 json 文本 */
    private String content;
    private String watchId;
    private Long timestamp;
    /** 需要弹通知时的通知内容 */
    private ImNotification notification;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public ImNotification getNotification() {
        return notification;
    }

    public void setNotification(ImNotification notification) {
        this.notification = notification;
    }
}
