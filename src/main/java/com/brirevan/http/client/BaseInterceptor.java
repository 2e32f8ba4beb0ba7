package com.brirevan.http.client;

import android.content.Context;

import okhttp3.Interceptor;

/**
 * HttpClient 的拦截器基类：持有应用 context 和所属的 HttpClient
 */
public abstract class BaseInterceptor implements Interceptor {
    protected Context context;
    protected HttpClient httpClient;

    protected BaseInterceptor(Context context, HttpClient httpClient) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.httpClient = httpClient;
    }
}
