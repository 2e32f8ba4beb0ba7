package com.brirevan.appsetting.model.entities.net.update;

/**
 * 服务器返回的最新版本（/version/latest）
 */
public class AppVersion {

    /**
     * 版本号，如 "1.0.6"
     */
    private String version;

    /**
     * apk 大小，字节
     */
    private int size;

    /**
     * apk 的签名，用于下载后校验
     */
    private String sign;

    /**
     * apk 的下载地址
     */
    private String filePath;

    /**
     * 版本说明，ReleaseNote 的 JSON
     */
    private String releaseNote;

    /**
     * 1 普通更新，2 强制更新（弹窗没有关闭按钮）
     */
    private int type;

    /**
     * 发布方式，1 特殊发布，其他为普通发布
     */
    private int publishType;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSign() {
        return sign;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    @Override
    public String toString() {
        return "AppVersion{version='" + version + "', size=" + size + ", sign='" + sign + "', filePath='" + filePath
                + "', type=" + type + ", publishType=" + publishType + ", releaseNote='" + releaseNote + "'}";
    }
}
