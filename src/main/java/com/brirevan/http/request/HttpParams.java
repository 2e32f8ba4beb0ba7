package com.brirevan.http.request;

import com.brirevan.http.httpdns.DnsUtil;

/**
 * 一次请求的地址及其域名（取自地址）
 */
public class HttpParams {
    private final String url;

    public HttpParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return DnsUtil.extractHost(url);
    }
}
