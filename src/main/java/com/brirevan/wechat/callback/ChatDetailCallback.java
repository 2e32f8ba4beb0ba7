package com.brirevan.wechat.callback;

/**
 * 聊天列表与详情（当前会话）之间的回调
 */
public interface ChatDetailCallback {

    Long getCurrentChat();

    boolean isDetailVisible();

    void updateDetailState(String from, boolean isShowDetail);

    String getDetailTitle();

    void refreshDetail();
}
