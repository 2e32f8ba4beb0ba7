package com.brirevan.im.core.common.request.entity;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;

/**
 * 设备注册
 */
@CommandValue(1)
public class RegistRequestEntity extends RequestEntity {
    @TagValue(10)
    private String appKey;

    @TagValue(11)
    private String basebandVersion;

    @TagValue(12)
    private String buildNumber;

    @TagValue(13)
    private String deviceId;

    @TagValue(14)
    private String modelNumber;

    @TagValue(15)
    private String pkgName;

    @TagValue(16)
    private int platform;

    @TagValue(17)
    private String resolution;

    @TagValue(18)
    private int sdkVersion;

    @TagValue(19)
    private String sysName;

    @TagValue(20)
    private String sysVersion;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getBasebandVersion() {
        return basebandVersion;
    }

    public void setBasebandVersion(String basebandVersion) {
        this.basebandVersion = basebandVersion;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVerison(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }
}
