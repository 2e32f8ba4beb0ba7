package com.brirevan.common.base.rxjava;

import com.brirevan.log.LogUtil;

import rx.Subscriber;

/**
 * 只处理结果的订阅者：结果交给 onCallNext，错误记入日志。
 */
public abstract class BaseNextAction<T> extends Subscriber<T> {

    private static final String TAG = "BaseNextAction";

    public abstract void onCallNext(T t);

    @Override
    public void onNext(T t) {
        onCallNext(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(TAG, "rx error", e);
    }
}
