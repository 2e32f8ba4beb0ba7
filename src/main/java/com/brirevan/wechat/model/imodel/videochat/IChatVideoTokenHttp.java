/*
 * Declares the Retrofit POST that asks the server for a video chat transfer token, wrapped in an
 * HttpResponse.
 */
package com.brirevan.wechat.model.imodel.videochat;

import com.brirevan.http.bean.HttpResponse;
import com.brirevan.wechat.model.entities.net.VideoTokenParam;
import com.brirevan.wechat.model.entities.net.VideoTokenVo;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 获取视频聊天的文件token
 */
public interface IChatVideoTokenHttp {

    /**
     * The parameter is sent as the request body.
     */
    @POST("/token/video/transfer")
    Observable<HttpResponse<VideoTokenVo>> getUploadToken(@Body VideoTokenParam videoTokenParam);

}
