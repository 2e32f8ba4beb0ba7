/*
 * Fetches the video chat upload token for callers, creating the IChatVideoTokenHttp call from the
 * inherited client and exposing only the unwrapped token object.
 */
package com.brirevan.wechat.model.imodel.videochat;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.http.business.HttpServiceProxy;
import com.brirevan.wechat.model.entities.net.VideoTokenParam;
import com.brirevan.wechat.model.entities.net.VideoTokenVo;

import rx.Observable;

/**
 * 获取视频聊天的http请求token服务代理类
 */

public class VideoTokenProxy extends HttpServiceProxy {

    public VideoTokenProxy(Context context) {
        super(context);
    }

    public Observable<VideoTokenVo> getUploadToken(VideoTokenParam videoTokenParam){
        // The map step strips the HttpResponse wrapper so subscribers get a VideoTokenVo directly.
        return httpClient.create(IChatVideoTokenHttp.class)
                .getUploadToken(videoTokenParam)
                .map(new HttpRxJavaCallback<VideoTokenVo>());
    }

}
