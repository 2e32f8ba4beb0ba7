package com.brirevan.wechat.presenter.loading;

/**
 * description:加载过程交互接口
 */
public interface LoadingView {
    /**
     * 页面需要处理不同的加载状态(空和错误)
     *
     * @param loadState 加载状态
     * @param isNoData  兼容两种数据非空和空的情况处理
     */
    void onLoadingChanged(int loadState, boolean isNoData);
}
