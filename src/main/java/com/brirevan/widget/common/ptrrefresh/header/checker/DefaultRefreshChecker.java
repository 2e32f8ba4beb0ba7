package com.brirevan.widget.common.ptrrefresh.header.checker;

import android.view.View;

import com.brirevan.widget.common.ptrrefresh.layout.BaseFrameLayout;

/**
 * 下拉刷新的判断与开始：默认内容已滚到顶部时才能下拉刷新
 */
public abstract class DefaultRefreshChecker {

    public boolean checkCanDoRefresh(BaseFrameLayout frame, View content) {
        return content == null || !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(BaseFrameLayout frame);
}
