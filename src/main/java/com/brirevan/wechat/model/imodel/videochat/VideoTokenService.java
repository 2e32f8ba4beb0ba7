package com.brirevan.wechat.model.imodel.videochat;

import com.brirevan.wechat.model.entities.net.VideoTokenParam;
import com.brirevan.wechat.model.entities.net.VideoTokenVo;

import rx.Observable;

/**
 * 获取文件上传token
 */
public interface VideoTokenService {
    /**
     * 获取文件上传token
     */
    Observable<VideoTokenVo> getUploadToken(VideoTokenParam videoTokenParam);
}
