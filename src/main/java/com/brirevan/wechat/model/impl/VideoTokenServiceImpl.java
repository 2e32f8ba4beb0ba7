/*
 * Fetches the upload token for video call files by passing the request parameters to a
 * VideoTokenProxy built with the same context; instances are obtained through ServiceFactory.
 */
package com.brirevan.wechat.model.impl;

import com.brirevan.wechat.model.imodel.videochat.VideoTokenProxy;
import android.content.Context;

import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.wechat.model.entities.net.VideoTokenParam;
import com.brirevan.wechat.model.entities.net.VideoTokenVo;
import com.brirevan.wechat.model.imodel.videochat.VideoTokenService;

import rx.Observable;

/**
 * 功能描述：视频通话
 * 功能说明：视频通话文件上传token
 *
 */

public class VideoTokenServiceImpl extends BusinessService implements VideoTokenService {

    private VideoTokenProxy api;

    public VideoTokenServiceImpl(Context context) {
        super(context);
        api = new VideoTokenProxy(context);
    }

    public static VideoTokenService getVideoTokenService(Context context){
        return (VideoTokenService) ServiceFactory.getBusinessService(context,VideoTokenServiceImpl.class);
    }


    @Override
    public Observable<VideoTokenVo> getUploadToken(VideoTokenParam param) {
        // The proxy's Observable is returned as is, with no scheduler or error handling added.
        return api.getUploadToken(param);
    }
}
