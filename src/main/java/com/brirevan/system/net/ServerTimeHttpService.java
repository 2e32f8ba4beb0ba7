/*
 * Retrofit declaration of the GET request that returns the server time as a string.
 */
package com.brirevan.system.net;

import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 服务器时间获取
 */
public interface ServerTimeHttpService {

    @GET("/system/time")
    Observable<HttpResponse<String>> getServerTime();
}
