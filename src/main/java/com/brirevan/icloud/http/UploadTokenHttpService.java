package com.brirevan.icloud.http;

import com.brirevan.component.api.icloud.bean.NetThumbnailBean;
import com.brirevan.component.api.icloud.bean.ThumbnailFormat;
import com.brirevan.icloud.bean.DownloadUrlBean;
import com.brirevan.icloud.bean.UploadTokenBean;
import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 云存储凭证的服务器接口：上传凭证、缩略图上传凭证、下载地址
 */
public interface UploadTokenHttpService {

    @POST("/token/upload")
    Observable<HttpResponse<UploadTokenBean>> getUploadToken(@Body UploadTokenParam param);

    @POST("/token/upload/thumbnail")
    Observable<HttpResponse<NetThumbnailBean>> getThumbnailUploadToken(@Body ThumbnailFormat format);

    @POST("/token/download/v2")
    Observable<HttpResponse<DownloadUrlBean>> getDownloadUrl(@Body DownloadTokenParam param);
}
