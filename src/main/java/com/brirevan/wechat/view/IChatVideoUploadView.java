package com.brirevan.wechat.view;

import com.brirevan.wechat.model.entities.view.VideoMsg;

/**
 * 视频消息上传：上传中的视频消息在列表中显示与移除
 */
public interface IChatVideoUploadView {

    boolean isSingleChat();

    void showVideoMsg(VideoMsg videoMsg);

    void hidePhotoMsg();
}
