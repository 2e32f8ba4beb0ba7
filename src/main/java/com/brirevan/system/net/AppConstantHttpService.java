package com.brirevan.system.net;

import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.http.bean.HttpResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 应用码表接口
 */
public interface AppConstantHttpService {

    /**
     * 获取模块对应的常量数据
     */
    @GET("/smartwatch/constant/getConstant")
    Observable<HttpResponse<AppConstantData>> getAppConstantData(@Query("moduleCode") String moduleCode);

    /**
     * 获取手表语言对应的常量数据
     */
    @GET("/smartwatch/constant/getLanguageConstant")
    Observable<HttpResponse<AppConstantData>> getWatchLanguageConstantList(@Query("language") String language,
                                                                           @Query("moduleCode") String moduleCode);

    /**
     * 一次获取多个模块的常量数据
     */
    @POST("/smartwatch/constant/getConstantList")
    Observable<HttpResponse<List<AppConstantData>>> getAppConstantDataList(@Body List<String> moduleCodeList);
}
