package com.brirevan.wechat.view;

import com.brirevan.wechat.model.entities.view.PhotoMsg;

/**
 * 图片消息上传：上传中的图片消息在列表中显示与移除
 */
public interface IChatPhotoUploadView {

    void showPhotoMsg(PhotoMsg photoMsg);

    void hidePhotoMsg();
}
