package com.brirevan.wechat.iview;

import android.app.Activity;

import com.brirevan.common.base.IView;

/**
 * Refresh container view: a presenter turns pull-to-refresh and load-more on or off, shows or
 * hides the empty, error and loading states, sets refresh progress and ends the refresh.
 */
public interface ChatRefreshView extends IView {

    Activity getActivity();

    void setRefreshEnabled(boolean enabled);

    void setLoadMoreEnabled(boolean enabled);

    void setEmptyVisible(boolean visible);

    void setErrorVisible(boolean visible);

    void showRefreshLoading();

    void hideRefreshLoading();

    void showRefreshError();

    void hideRefreshError();

    void finishRefresh();

    void setRefreshProgress(int progress);
}
