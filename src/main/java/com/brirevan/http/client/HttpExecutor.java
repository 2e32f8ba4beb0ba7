package com.brirevan.http.client;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 直接执行一个请求（不经拦截器、缓存和 HttpDns）
 */
public interface HttpExecutor {
    Response executeDirect(Request request) throws IOException;
}
