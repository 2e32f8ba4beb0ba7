package com.brirevan.wechat.model.imodel.videochat;

import com.brirevan.http.bean.HttpResponse;
import com.brirevan.wechat.model.entities.net.VideoDownloadParam;
import com.brirevan.wechat.model.entities.net.VideoDownloadRes;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 获取下载地址接口
 */
public interface IChatVideoDownloadHttp {

    /**
     * 获取下载地址
     */
    @POST("/token/download/v2")
    Observable<HttpResponse<VideoDownloadRes>> getDownloadUrl(@Body VideoDownloadParam videoDownloadParam);

}
