/*
 * Retrofit declarations for the log-collect endpoints. Each sends its parameter object as the
 * request body and returns an Rx stream of HttpResponse.
 */
package com.brirevan.appsetting.http.log;

import com.brirevan.appsetting.model.entities.net.log.LogStrategyParam;
import com.brirevan.appsetting.model.entities.net.log.LogUploadParam;
import com.brirevan.component.api.appsetting.bean.bean.log.LogStrategy;
import com.brirevan.http.bean.HttpResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

/**
 * 日志收集服务
 */
public interface LogCollectHttpService {

    /**
     * LogUploadManager.reportUpload reaches this call through LogCollectProxy for both successful
     * and failed uploads.
     */
    @PUT("/log/collect/add")
    Observable<HttpResponse<Object>> notifyUploadSuccess(@Body LogUploadParam param);

    @POST("/log/collect/strategy/get")
    Observable<HttpResponse<List<LogStrategy>>> getCollectStrategy(@Body LogStrategyParam param);
}
