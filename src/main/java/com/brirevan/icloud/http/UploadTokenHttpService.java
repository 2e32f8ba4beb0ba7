package com.brirevan.icloud.http;

import com.brirevan.icloud.bean.UploadTokenBean;
import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 云存储上传凭证的服务器接口
 */
public interface UploadTokenHttpService {

    @POST("/token/upload")
    Observable<HttpResponse<UploadTokenBean>> getUploadToken(@Body UploadTokenParam param);

}
