package com.brirevan.wechat.ui.homedialoglist.toptip.listener;

/**
 * 提示条监听者
 *
 */

public interface TopTipListener {

    /**
     * 顶部提示状态变化
     */
    void onTopTipChanged();
}
