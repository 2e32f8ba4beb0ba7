/*
 * Declares the Retrofit endpoints for start-page ads, each returning an RxJava Observable of a
 * wrapped HttpResponse: a GET that fetches ad parameters and a POST that uploads a prepared body.
 */
package com.brirevan.operation.startpage.net;

import com.brirevan.component.api.operation.StartPageResult;
import com.brirevan.http.annotation.EncryptBody;
import com.brirevan.http.bean.HttpResponse;
import com.brirevan.operation.startpage.bean.NetStartPageParamResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Description: 启动广告http请求(包括数据请求)
 */
public interface StartPageHttpService {

    /**
     * 获取启动页参数
     *
     * @return Observable
     */
    @GET("/smartwatch/constant/getStartPageParams")
    Observable<HttpResponse<NetStartPageParamResponse>> getStartPageParams();


    /**
     * The body arrives here already encrypted, and EncryptBody has enable = false set on this
     * call.
     */
    @POST("/realtime/upload")
    @EncryptBody(enable = false)
    Observable<HttpResponse<StartPageResult>> postStartPageData(@Body RequestBody requestBody);
}
