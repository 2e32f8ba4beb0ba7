package com.brirevan.icloud.bean;

/**
 * 服务器给出的一个文件的下载地址
 */
public class DownloadUrlBean {

    public String url;

    @Override
    public String toString() {
        return "DownloadUrlBean{url='" + url + '\'' + '}';
    }
}
