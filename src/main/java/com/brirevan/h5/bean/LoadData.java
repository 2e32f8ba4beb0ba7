package com.brirevan.h5.bean;

/**
 * JS loadFile 的参数：下载地址与类型（2 下载支付宝安装包）
 */
public class LoadData {

    private String url;

    private int type;

    private String uuid;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "LoadData{url='" + url + '\''
                + ", type=" + type
                + ", uuid='" + uuid + '\''
                + '}';
    }
}
