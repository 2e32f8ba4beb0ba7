package com.brirevan.common.push.bean;

/**
 * 推送消息中的通知内容
 */
public class ImNotification {

    /** 安卓端的通知 */
    private ImAndroid android;

    public ImAndroid getAndroid() {
        return android;
    }

    public void setAndroid(ImAndroid android) {
        this.android = android;
    }
}
