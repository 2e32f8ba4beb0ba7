package com.brirevan.wechat.contract;

/**
 * 下拉加载历史消息的界面状态
 */
public interface RefreshPage {

    void setRefreshProgress(int percent);

    void showRefreshLoading();

    void showRefreshEmpty();

    void showRefreshLeading2();

    void showRefreshError();

    void finishRefresh();
}
