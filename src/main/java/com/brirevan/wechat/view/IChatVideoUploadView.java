package com.brirevan.wechat.view;

import com.brirevan.wechat.model.entities.view.VideoMsg;

/**
 * 视频消息上传：上传完成后发出视频消息
 */
public interface IChatVideoUploadView {

    boolean isSingleChat();

    void sendVideoDirect(VideoMsg videoMsg);

    void hidePhotoMsg();
}
