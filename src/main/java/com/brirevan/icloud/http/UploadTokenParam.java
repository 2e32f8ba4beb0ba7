package com.brirevan.icloud.http;

/**
 * 获取上传凭证的参数：手表（0 为本机账号自己）与要上传到的 key（可为空）
 */
public class UploadTokenParam {

    private int watchId;

    private String key;

    public int getWatchId() {
        return watchId;
    }

    public void setWatchId(int watchId) {
        this.watchId = watchId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
