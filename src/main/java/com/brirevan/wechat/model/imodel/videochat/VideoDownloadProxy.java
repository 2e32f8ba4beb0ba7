/*
 * Gives callers the video chat download address as a plain Observable, building the Retrofit call
 * from the inherited client and unwrapping the HttpResponse envelope.
 */
package com.brirevan.wechat.model.imodel.videochat;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.http.business.HttpServiceProxy;
import com.brirevan.wechat.model.entities.net.VideoDownloadParam;
import com.brirevan.wechat.model.entities.net.VideoDownloadRes;

import rx.Observable;

/**
 * 获取视频聊天的视频下载地址服务代理类
 */

public class VideoDownloadProxy extends HttpServiceProxy {

    public VideoDownloadProxy(Context context) {
        super(context);
    }

    public Observable<VideoDownloadRes> getDownloadUrl(VideoDownloadParam videoDownloadParam){
        // Mapping through HttpRxJavaCallback turns each HttpResponse<VideoDownloadRes> into the
        // bare result, matching the declared return type.
        return httpClient.create(IChatVideoDownloadHttp.class)
                .getDownloadUrl(videoDownloadParam)
                .map(new HttpRxJavaCallback<VideoDownloadRes>());
    }

}
