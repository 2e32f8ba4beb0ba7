package com.brirevan.common.base.rxjava;

import com.brirevan.log.LogUtil;

import rx.Subscriber;

/**
 * 只关心出错的订阅者：结果忽略，错误记入日志，不会因未处理错误而崩溃。
 */
public class BaseErrorSubscribe<T> extends Subscriber<T> {

    private static final String TAG = "BaseErrorSubscribe";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(TAG, "rx error", e);
    }

    @Override
    public void onNext(T t) {
    }
}
