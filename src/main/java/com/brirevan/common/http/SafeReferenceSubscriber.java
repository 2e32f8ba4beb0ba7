package com.brirevan.common.http;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * 以弱引用持有界面的订阅者：回调时把引用交给子类，由子类判断界面是否还在，避免泄漏。
 *
 * @param <R> 持有的对象（通常是 Activity）
 * @param <T> 结果类型
 */
public abstract class SafeReferenceSubscriber<R, T> extends Subscriber<T> {

    private final WeakReference<R> reference;

    public SafeReferenceSubscriber(R ref) {
        this.reference = new WeakReference<>(ref);
    }

    public abstract void doOnNext(WeakReference<R> reference, T t);

    public void doOnCompleted(WeakReference<R> reference) {
    }

    public void doOnError(WeakReference<R> reference, Throwable e) {
    }

    @Override
    public void onNext(T t) {
        doOnNext(reference, t);
    }

    @Override
    public void onCompleted() {
        doOnCompleted(reference);
    }

    @Override
    public void onError(Throwable e) {
        doOnError(reference, e);
    }
}
