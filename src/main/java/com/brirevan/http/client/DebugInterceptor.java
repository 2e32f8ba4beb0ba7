package com.brirevan.http.client;

import android.content.Context;

import java.io.IOException;

import okhttp3.Response;

/**
 * 调试拦截器：打印每次响应的来源（缓存/网络）和缓存统计
 */
class DebugInterceptor extends BaseInterceptor {

    DebugInterceptor(Context context, HttpClient httpClient) {
        super(context, httpClient);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        httpClient.logResponse(response);
        httpClient.logStats();
        return response;
    }
}
