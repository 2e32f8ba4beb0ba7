package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 设备登录
 */
@CommandValue(3)
public class LoginRequestEntity extends RequestEntity {
    @TagValue(10)
    private long registId;

    @TagValue(11)
    private String registToken;

    @TagValue(12)
    private long sdkVersion;

    @TagValue(13)
    private String imSdkVersionName;

    @TagValue(14)
    private String deviceToken;

    @TagValue(15)
    private int platform;

    @TagValue(16)
    private long timestamp;

    @TagValue(17)
    private Integer pushType;

    public long getRegistId() {
        return registId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public String getRegistToken() {
        return registToken;
    }

    public void setRegistToken(String registToken) {
        this.registToken = registToken;
    }

    public long getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(long sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getImSdkVersionName() {
        return imSdkVersionName;
    }

    public void setImSdkVersionName(String imSdkVersionName) {
        this.imSdkVersionName = imSdkVersionName;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getPushType() {
        return pushType;
    }

    public void setPushType(Integer pushType) {
        this.pushType = pushType;
    }
}
