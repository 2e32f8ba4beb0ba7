package com.brirevan.icloud.bean;

/**
 * 服务器发的上传凭证
 */
public class UploadTokenBean {

    public String token;

    @Override
    public String toString() {
        return "UploadTokenBean{token='" + token + '\'' + '}';
    }
}
