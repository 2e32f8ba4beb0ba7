package com.brirevan.http.httpdns.model;

/**
 * 以 IP 替换域名后的请求地址 url，及原域名 host
 */
public class DomainInfo {
    public String url;
    public String host;

    public DomainInfo(String url, String host) {
        this.url = url;
        this.host = host;
    }

    @Override
    public String toString() {
        return "DomainInfo{url='" + url + "', host='" + host + "'}";
    }
}
