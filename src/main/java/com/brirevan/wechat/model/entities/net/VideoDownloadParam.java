package com.brirevan.wechat.model.entities.net;

/**
 * Body of POST /token/download/v2.
 */
public class VideoDownloadParam {

    private String key;
    private int type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
