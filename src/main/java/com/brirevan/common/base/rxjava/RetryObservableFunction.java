package com.brirevan.common.base.rxjava;

import com.brirevan.log.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * retryWhen 用的重试策略：出错后隔一段时间重试，超过次数后把最后的错误交给订阅者。
 */
public class RetryObservableFunction implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private static final String TAG = "RetryObservableFunction";
    private static final int DEFAULT_MAX_RETRY = 3;
    private static final long DEFAULT_DELAY_MILLIS = 1000L;

    private final String tag;
    private final int maxRetry;
    private final long delayMillis;
    private int retryCount;

    public RetryObservableFunction(String tag) {
        this(tag, DEFAULT_MAX_RETRY, DEFAULT_DELAY_MILLIS);
    }

    public RetryObservableFunction(String tag, long delayMillis) {
        this(tag, DEFAULT_MAX_RETRY, delayMillis);
    }

    public RetryObservableFunction(String tag, int maxRetry, long delayMillis) {
        this.tag = tag;
        this.maxRetry = maxRetry;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                if (++retryCount <= maxRetry) {
                    LogUtil.w(TAG, tag + " retry " + retryCount + " after " + delayMillis + "ms: " + throwable);
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
