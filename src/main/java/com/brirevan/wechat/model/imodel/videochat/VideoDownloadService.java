package com.brirevan.wechat.model.imodel.videochat;

import com.brirevan.wechat.model.entities.net.VideoDownloadParam;
import com.brirevan.wechat.model.entities.net.VideoDownloadRes;

import rx.Observable;

/**
 * 获取文件下载地址的服务
 */
public interface VideoDownloadService {

    /**
     * 获取视频聊天接收视频的下载地址
     */
    Observable<VideoDownloadRes> getDownloadUrl(VideoDownloadParam videoDownloadParam);

}
