package com.brirevan.wechat.iview;

import com.brirevan.common.base.IView;
import com.brirevan.wechat.model.entities.view.VideoMsg;

/**
 * Shows a VideoMsg, hides it, and tells whether the chat is single.
 */
public interface VideoMsgView extends IView {
    void showVideo(VideoMsg videoMsg);
    void hidePhotoMsg();
    boolean isSingleChat();
}
