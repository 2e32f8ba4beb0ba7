package com.brirevan.im.core.common.listener;

/**
 * 异步取值回调
 */
public interface OnGetCallBack {
    <T> void onGet(T t);
}
