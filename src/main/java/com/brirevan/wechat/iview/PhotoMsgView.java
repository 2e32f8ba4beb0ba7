package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;
import com.brirevan.wechat.model.entities.view.PhotoMsg;

/**
 * View that shows a PhotoMsg and can hide it again.
 */
public interface PhotoMsgView extends IView {
    void showPhotoMsg(PhotoMsg photoMsg);
    void hidePhotoMsg();
}
