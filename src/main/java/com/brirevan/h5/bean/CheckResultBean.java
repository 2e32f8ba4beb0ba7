package com.brirevan.h5.bean;

/**
 * JS checkAlipay 的结果：支付宝是否安装、本地安装包及下载状态
 */
public class CheckResultBean {

    /**
     * 1 已安装，0 未安装
     */
    private int status;

    private String installedVersion;

    private boolean hasLocalApk;

    private String localApkVersion;

    private boolean isDownloading;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInstalledVersion() {
        return installedVersion;
    }

    public void setInstalledVersion(String installedVersion) {
        this.installedVersion = installedVersion;
    }

    public boolean getHasLocalApk() {
        return hasLocalApk;
    }

    public void setHasLocalApk(boolean hasLocalApk) {
        this.hasLocalApk = hasLocalApk;
    }

    public String getLocalApkVersion() {
        return localApkVersion;
    }

    public void setLocalApkVersion(String localApkVersion) {
        this.localApkVersion = localApkVersion;
    }

    public boolean getIsDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    @Override
    public String toString() {
        return "CheckResultBean{status=" + status
                + ", installedVersion='" + installedVersion + '\''
                + ", hasLocalApk=" + hasLocalApk
                + ", localApkVersion='" + localApkVersion + '\''
                + ", isDownloading=" + isDownloading
                + '}';
    }
}
