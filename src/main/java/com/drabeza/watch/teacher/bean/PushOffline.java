package com.drabeza.watch.teacher.bean;

/**
 * 被挤下线推送的内容：登录新设备的设备id与提示文字
 */
public class PushOffline {

    private String deviceId;
    private String content;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
