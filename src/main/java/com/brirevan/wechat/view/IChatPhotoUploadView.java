package com.brirevan.wechat.view;

import com.brirevan.wechat.model.entities.view.PhotoMsg;

/**
 * 图片消息上传：上传完成后发出图片消息
 */
public interface IChatPhotoUploadView {

    void sendPhotoDirect(PhotoMsg photoMsg);

    void hidePhotoMsg();
}
