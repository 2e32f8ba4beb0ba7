package com.brirevan.wechat.iview;

/**
 * 聊天界面中消息列表以外的部分：下拉刷新的状态、顶部提示、静音与听筒/外放提示
 */
public interface IChatStateView {

    void showRefreshLoading();

    void hideRefreshLoading();

    void showRefreshError();

    void hideRefreshError();

    void finishRefresh();

    void setRefreshProgress(int visibility);

    void setSwipeEnabled(boolean enabled);

    void setTopTipVisible(boolean visible);

    void setMuteVisible(boolean visible);

    void setLoudspeakerMode(boolean loudspeaker);
}
