package com.brirevan.component.api.h5.callback;

/**
 * h5网络事件监听
 */

public interface OnH5EventListener {
    /**
     * h5网络请求处理结果
     * @param isSuccess 网络请求是否成功
     */
    boolean onH5NetWorkResult(boolean isSuccess);
}
