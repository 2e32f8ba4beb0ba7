/*
 * Declares three ways to make H5 requests: one returning a string, one returning a map from
 * HttpParams and a tag, and an asynchronous one that reports through H5HttpResultListener.
 */
package com.brirevan.h5.service;

import android.content.Context;

import com.brirevan.http.request.HttpParams;
import com.brirevan.http.business.h5.H5HttpRequest;

import java.util.Map;

public interface H5RequestHandler {
    
    String request(Context context, String url, Map<String, String> params);
    
    Map<String, Object> requestMap(Context context, HttpParams responseParser, String tag);

    void requestAsync(Context context, H5HttpRequest httpRequest, H5HttpResultListener asyncResultListener);
    
}
