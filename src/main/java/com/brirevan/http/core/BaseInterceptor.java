package com.brirevan.http.core;

import android.content.Context;

import okhttp3.Interceptor;

/**
 * core 拦截器基类：持有应用 context 与 http 配置
 */
public abstract class BaseInterceptor implements Interceptor {
    protected Context context;
    protected HttpConfiguration configuration;

    protected BaseInterceptor(Context context, HttpConfiguration configuration) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.configuration = configuration;
        AppInfo.setContext(this.context);
    }

    /**
     * 去掉查询参数，同一接口的各次调用记为同一 url
     */
    protected String normalizeUrl(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }
}
