package com.brirevan.wechat.iview;

import com.brirevan.wechat.callback.ChatScrollListener;

/**
 * 聊天消息列表的界面状态：加载更多、空、刷新、滚动
 */
public interface IChatListView extends ChatScrollListener {

    void showLoadMore();

    boolean isLoading();

    void hideLoadMore();

    void showEmpty();

    void scrollToTop(int count);

    void showRefreshing();

    void hideEmpty();

    void hideRefreshing();

    void showNetworkError();

    void scrollToPosition(int position);

    void setTopEnabled(boolean enable);

    void setMuteEnabled(boolean enable);

    void refresh();
}
