package com.brirevan.wechat.iview;

import android.app.Activity;

import com.brirevan.common.base.IView;

/**
 * Search view inside a chat: besides the search states, it gives its Activity, the current dialog
 * id and whether the detail panel is visible.
 */
public interface ChatSearchView extends IView {
    // loading 搜索中
    void showSearchLoading();

    // 隐藏搜索loading
    void hideSearchLoading();

    // 显示搜索结果为空
    void showSearchEmpty();

    //显示搜索结果 就走正常的视图刷新流程
    void showSearchResult(String searchKey);

    //清空搜索，显示正常聊天窗口
    void clearSearch();

    //确认搜索的入口界面是否是打开状态
    boolean isSearchEnabled();

    Activity getActivity();

    Long getDialogId();

    boolean isDetailVisible();

}
