package com.brirevan.h5.net;

import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 支付宝/游戏域名上的接口
 */
public interface AlipayHttpService {

    /**
     * 手机签名
     */
    @GET("/mobile/sign")
    Observable<HttpResponse<Object>> getMobileSign();
}
