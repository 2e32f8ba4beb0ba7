package com.brirevan.http.model;

/**
 * 一次请求的地址及其域名
 */
public class RequestInfo {
    private String url;
    private String host;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
