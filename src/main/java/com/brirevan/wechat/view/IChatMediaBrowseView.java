package com.brirevan.wechat.view;

import com.brirevan.wechat.model.entities.view.ChatMsg;

import java.util.List;

/**
 * 聊天图片/视频浏览页
 */
public interface IChatMediaBrowseView {

    Long getDialogId();

    void onMsgListLoaded(List<ChatMsg> list);

    void onMsgUpdate(ChatMsg msg);

    void onMsgRemoved(ChatMsg msg);

    void onSavePhotoSuccess(ChatMsg item);

    void onSavePhotoFail(ChatMsg item);

    /** A video item chosen for saving. */
    void onMediaItemClicked(ChatMsg item);
}
