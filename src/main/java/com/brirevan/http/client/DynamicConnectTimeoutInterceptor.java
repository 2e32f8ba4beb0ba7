/*
 * Gives requests whose URL contains a listed path 20 second connect, write and read timeouts and
 * passes every other request on unchanged. HttpClient adds it before its other interceptors, so
 * the longer limits carry down the rest of the chain.
 */
package com.brirevan.http.client;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public class DynamicConnectTimeoutInterceptor extends BaseInterceptor {
    private static final String TAG = "DynamicConnectTimeoutInterceptor";
    /**
     * Each entry is matched as a plain substring of the full URL, query string included.
     */
    private static final String[] longTimeoutPaths = new String[]{"/datamigration/geniusAccount"};

    DynamicConnectTimeoutInterceptor(Context context, HttpClient httpClient) {
        super(context, httpClient);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!this.isLongTimeout(request)) {
            return chain.proceed(request);
        } else {
            // The cast relies on OkHttp passing its own chain type. Each with* call returns a new
            // chain, so the 20000 ms limits apply only to this call and leave the client's 10 s
            // defaults untouched.
            RealInterceptorChain realInterceptorChain = (RealInterceptorChain)chain;
            return realInterceptorChain.withConnectTimeout(20000, TimeUnit.MILLISECONDS).withWriteTimeout(20000, TimeUnit.MILLISECONDS).withReadTimeout(20000, TimeUnit.MILLISECONDS).proceed(request);
        }
    }

    private boolean isLongTimeout(Request request) {
        String url = request.url().toString();
        String[] paths = longTimeoutPaths;
        int count = paths.length;

        for(int i = 0; i < count; ++i) {
            String cachePath = paths[i];
            if (url.contains(cachePath)) {
                return true;
            }
        }

        return false;
    }
}
