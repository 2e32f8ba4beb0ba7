package com.brirevan.common.util;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 按（标签，生命周期事件）管理 Rx 订阅：bindLifeEvent 绑定的流在 cancelSubscribe 同一标签和事件时结束。
 */
public class RxLifeManager {

    private static volatile RxLifeManager instance;

    private final Map<String, PublishSubject<String>> lifeEvents = new HashMap<>();

    private RxLifeManager() {
    }

    public static RxLifeManager getInstance() {
        if (instance == null) {
            synchronized (RxLifeManager.class) {
                if (instance == null) {
                    instance = new RxLifeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 让流在 cancelSubscribe(tag, event) 时结束（取消订阅）
     */
    public <T> Observable.Transformer<T, T> bindLifeEvent(Object tag, String event) {
        final PublishSubject<String> subject = getSubject(key(tag, event));
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.takeUntil(subject);
            }
        };
    }

    /**
     * 结束绑定在该标签和事件上的全部流
     */
    public void cancelSubscribe(Object tag, String event) {
        PublishSubject<String> subject;
        synchronized (lifeEvents) {
            subject = lifeEvents.remove(key(tag, event));
        }
        if (subject != null) {
            subject.onNext(event);
        }
    }

    private PublishSubject<String> getSubject(String key) {
        synchronized (lifeEvents) {
            PublishSubject<String> subject = lifeEvents.get(key);
            if (subject == null) {
                subject = PublishSubject.create();
                lifeEvents.put(key, subject);
            }
            return subject;
        }
    }

    private static String key(Object tag, String event) {
        return String.valueOf(tag) + "#" + event;
    }
}
