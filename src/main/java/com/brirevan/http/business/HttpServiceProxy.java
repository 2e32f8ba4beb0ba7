/*
 * Base for service proxies: it stores the application context, or the given context when that is
 * null, and obtains HttpClient.getInstance for it.
 */
package com.brirevan.http.business;

import android.content.Context;

import com.brirevan.http.client.HttpClient;

public abstract class HttpServiceProxy {

    protected Context context;
    protected HttpClient httpClient;

    public HttpServiceProxy(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.httpClient = HttpClient.getInstance(this.context);
    }
}
