package com.brirevan.wechat.contract;

import android.app.Activity;

/**
 * 聊天详情页：是否在前台显示、标题、刷新
 */
public interface DetailPage {

    boolean isDetailVisible();

    String getDetailTitle();

    void refreshDetail();

    void onMergeStateChanged(boolean isMerge);

    Activity getActivity();
}
