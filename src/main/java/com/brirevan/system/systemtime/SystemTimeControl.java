/*
 * Calibrates the app's current time against the server, at most one request at a time. init is
 * guarded by two static flags. syncServerTime times the round trip with
 * SystemClock.elapsedRealtime, adds half of it to the server's value, and hands the result to
 * SystemDateUtil.setServerTime on the main thread. recordSyncStart runs before each attempt so the
 * measured duration covers only that attempt. After a success, later init calls do nothing.
 */
package com.brirevan.system.systemtime;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.common.base.rxjava.RetryObservableFunction;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.system.net.ServerTimeProxy;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 系统时间校准
 * 功能：获取网络时间，初始化相关数据
 *
 */
public class SystemTimeControl {

    private static final String TAG = "SystemTimeControl";

    /**
     * Monotonic start stamp of the current attempt; elapsedRealtime is not affected by wall-clock
     * changes, which matters when the clock itself is being corrected.
     */
    private static long startElapsedTime;
    private static long requestTime;
    private static boolean isSuccess = false;
    private static boolean isRequesting =false;

    private SystemTimeControl() {
    }

    /**
     * Object.clone throws CloneNotSupportedException here because the class does not implement
     * Cloneable.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Synchronized, and recordSyncStart sets isRequesting before the request goes out, so two
     * callers cannot both pass the flag checks and start parallel requests.
     */
    public static synchronized void init(final Context context) {
        if (isSuccess) {
            LogUtil.d(TAG,"had getServerDateSync isSuccess");
            return;
        }

        if (isRequesting) {
            LogUtil.d(TAG,"getServerDateSync isRequesting");
            return;
        }

        syncServerTime(context);
    }

    /**
     * 获取服务器系统时间
     */
    private static  void syncServerTime(Context context) {

        LogUtil.i(TAG, "sync server time start.");

        recordSyncStart();

        ServerTimeProxy service = new ServerTimeProxy(context);

        service.getServerTime()
                .flatMap(new Func1<String, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(final String serverTimeStr) {
                        return Observable.create(new Observable.OnSubscribe<Long>() {
                            @Override
                            public void call(Subscriber<? super Long> subscriber) {

                                requestTime = SystemClock.elapsedRealtime() - startElapsedTime;
                                long serverTime = Long.parseLong(serverTimeStr);
                                // Assumes the reply took half the round trip to arrive: for
                                // example, serverTime 1000000 with requestTime 400 gives initTime
                                // 1000200.
                                long initTime = serverTime + (requestTime / 2);

                                LogUtil.i(TAG, "requestTime = " + requestTime + ", serverTime = " + serverTime + ", initTime = " + initTime);
                                // A round trip of a minute or more is rejected as too imprecise.
                                // The timer restarts, and the error goes to retryWhen, which may
                                // resubscribe and request again.
                                if (requestTime < 60 * 1000) {
                                    subscriber.onNext(initTime);
                                    subscriber.onCompleted();
                                } else {
                                    recordSyncStart();
                                    LogUtil.w(TAG,"SystemTimeControl invalid date ,need retry get");
                                    subscriber.onError(new Throwable("SystemTimeControl invalid date,need retry get"));
                                }
                            }
                        });
                    }
                })
                .retryWhen(new RetryObservableFunction("get_app_system_date", 50L))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpSubscriber<Long>() {
                    @Override
                    public void onNext(Long time) {
                        super.onNext(time);
                        // 校准成功
                        isRequesting = false;
                        isSuccess = true;
                        SystemDateUtil.setServerTime(time);
                        LogUtil.i(TAG, "sync server time success:" + time);
                    }

                    @Override
                    public void onHttpError(HttpBusinessException exception, CodeWapper codeWapper) {
                        super.onHttpError(exception, codeWapper);
                        // 校准失败
                        isSuccess = false;
                        isRequesting = false;
                        LogUtil.d(TAG, "sync server time fail." + codeWapper);
                    }
                });
    }

    private static void recordSyncStart() {
        isRequesting = true;
        isSuccess = false;
        startElapsedTime = SystemClock.elapsedRealtime();
    }
}
