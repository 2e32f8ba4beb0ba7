/*
 * Looks up video download links by passing the request parameters to a VideoDownloadProxy built
 * with the same context and returning its Observable unchanged; instances are obtained through
 * ServiceFactory.
 */
package com.brirevan.wechat.model.impl;

import com.brirevan.wechat.model.imodel.videochat.VideoDownloadProxy;
import android.content.Context;

import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.wechat.model.entities.net.VideoDownloadParam;
import com.brirevan.wechat.model.entities.net.VideoDownloadRes;
import com.brirevan.wechat.model.imodel.videochat.VideoDownloadService;

import rx.Observable;

/**
 * 功能描述：下载视频
 * 功能说明：查询视频下载链接
 *
 */

public class VideoDownloadServiceImpl extends BusinessService implements VideoDownloadService {

    private VideoDownloadProxy api;

    public VideoDownloadServiceImpl(Context context) {
        super(context);
        api = new VideoDownloadProxy(context);
    }

    public static VideoDownloadService getVideoDownloadService(Context context) {
        return (VideoDownloadService) ServiceFactory.getBusinessService(context, VideoDownloadServiceImpl.class);
    }

    @Override
    public Observable<VideoDownloadRes> getDownloadUrl(VideoDownloadParam param) {
        // No caching or scheduling is added here, so threading is whatever the proxy's Observable
        // uses.
        return api.getDownloadUrl(param);
    }
}
