package com.brirevan.http.business;

import com.brirevan.log.LogUtil;

import rx.Subscriber;

/**
 * Subscriber 基类：未覆盖的回调什么也不做，错误记日志
 */
public class BaseSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "BaseSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(TAG, e);
    }

    @Override
    public void onNext(T t) {
    }
}
