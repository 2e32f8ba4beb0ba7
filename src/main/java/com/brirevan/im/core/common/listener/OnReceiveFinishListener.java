package com.brirevan.im.core.common.listener;

/**
 * 同步请求全部结束的回调
 */
public interface OnReceiveFinishListener<T> {
    void onFinish();
}
