/*
 * Debounces calls keyed by a string tag, through one shared instance. Registering a tag builds an
 * RxJava stream and subscribes the caller's subscriber at once, which stores the stream's emitter
 * in a map under that tag. start pushes values into that emitter, and only the last value of each
 * burst reaches the subscriber. remove completes the stream and drops the tag, so the tag can be
 * registered again.
 */
package com.brirevan.bigdata.collector.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brirevan.log.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RxDebounceUtil {
    private static final String TAG = "RxDebounceUtil";

    public static RxDebounceUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RxDebounceUtil() {
    }

    /**
     * Maps each tag to the emitter that feeds its debounced stream, with one entry per tag.
     */
    private ConcurrentHashMap<String, Subscriber<Object>> mSubscriberList =
            new ConcurrentHashMap<>();

    private static class SingletonHolder {
        private static final RxDebounceUtil INSTANCE = new RxDebounceUtil();
    }

    /**
     * 添加 防抖动
     *
     */
    public RxDebounceUtil debounce(@NonNull final String tag, long delay, TimeUnit unit,
                                   Subscriber subscriber) {
        if (TextUtils.isEmpty(tag)) {
            LogUtil.w(TAG,"tag is null");
            return this;
        }
        // If the tag is already registered, the new subscriber is never subscribed, so the first
        // registration holds until remove.
        if (mSubscriberList.get(tag) == null) {
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(final Subscriber<? super Object> subscriber) {
                    // Runs during subscribe below, so the tag is in the map when this method
                    // returns.
                    mSubscriberList.put(tag, (Subscriber<Object>) subscriber);
                }
            }).debounce(delay, unit).subscribe(subscriber);
        }
        return this;
    }

    /**
     * 添加 防抖动
     *
     */
    public RxDebounceUtil debounceAsync(@NonNull final String tag, long delay, TimeUnit unit,
                                        Subscriber subscriber) {
        if (TextUtils.isEmpty(tag)) {
            LogUtil.w(TAG,"tag is null");
            return this;
        }
        if (mSubscriberList.get(tag) == null) {
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(final Subscriber<? super Object> subscriber) {
                    mSubscriberList.put(tag, (Subscriber<Object>) subscriber);
                }
            }).debounce(delay, unit)
                    .observeOn(Schedulers.io())
                    .subscribe(subscriber);
        }
        return this;
    }

    /**
     * 触发 防抖动
     */
    public void start(String tag, Object arg) {
        if (TextUtils.isEmpty(tag)) {
            LogUtil.w(TAG,"tag is null");
            return;
        }
        if (mSubscriberList != null && mSubscriberList.size() > 0) {
            Subscriber<Object> subscriber = mSubscriberList.get(tag);
            // A tag that was never registered, or was already removed, is ignored.
            if (subscriber != null) {
                subscriber.onNext(arg);
            }
        } else {
            LogUtil.w(TAG,"mSubscriberList == null || mSubscriberList.size() <= 0");
        }
    }

    /**
     * 移除 防抖动
     */
    public void remove(String tag) {
        if (mSubscriberList != null && mSubscriberList.size() > 0) {
            if (TextUtils.isEmpty(tag)) {
                LogUtil.w(TAG,"tag is null");
                return;
            }
            Subscriber<Object> subscriber = mSubscriberList.get(tag);
            if (subscriber != null) {
                // Ends the debounced stream before its entry is dropped, so no later start can
                // reach it.
                subscriber.onCompleted();
            }
            LogUtil.d(TAG,"mSubscriberList remove tag");
            mSubscriberList.remove(tag);
        } else {
            LogUtil.w(TAG,"mSubscriberList == null || mSubscriberList.size() <= 0");
        }
    }
}
