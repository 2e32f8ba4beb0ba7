package com.brirevan.account.http;

import com.brirevan.http.bean.HttpResponse;

import java.util.Map;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 获取业务服务器的RSA公钥及加密开关（encSwitch、publicKey）
 */
public interface RsaHttpService {

    @GET("/smartwatch/rsa/publicKey")
    Observable<HttpResponse<Map<String, Object>>> getPublicKey();
}
