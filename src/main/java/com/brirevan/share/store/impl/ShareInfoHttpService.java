package com.brirevan.share.store.impl;

import com.brirevan.http.bean.HttpResponse;
import com.brirevan.share.bean.UmengShareInfoWithModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 按产品型号获取分享内容
 */
public interface ShareInfoHttpService {

    @GET("/smartwatch/share/getShareInfo")
    Observable<HttpResponse<UmengShareInfoWithModel>> getShareInfo(@Query("innerModel") String innerModel);
}
