package com.brirevan.http.core;

import com.brirevan.http.client.HttpClient;

/**
 * core 拦截器所属客户端的配置
 */
public class HttpConfiguration {
    private final HttpClient httpClient;

    public HttpConfiguration(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
