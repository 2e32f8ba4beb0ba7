package com.brirevan.wechat.callback;

/**
 * 聊天列表需要滚动到某条消息时通知列表所在页面
 */
public interface ChatScrollListener {

    void scrollToPosition(int position);
}
