package com.brirevan.appsetting.model.entities.net.update;

/**
 * 版本查询的请求体（/version/latest、/version/releaseNote）
 */
public class Update {

    private String device;
    private String version;
    private String versionNumber;
    private String mobileId;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }
}
