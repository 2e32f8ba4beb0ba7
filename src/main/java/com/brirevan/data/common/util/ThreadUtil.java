package com.brirevan.data.common.util;

import android.os.Looper;

/**
 * 线程检查
 */
public class ThreadUtil {

    /**
     * 调试版在主线程调用时抛出异常：数据库等耗时操作不得在主线程执行（发布版的界面回调会在主线程调用）
     */
    public static void throwExceptionInMainThread() {
        if (com.brirevan.watch.util.BuildConfig.DEBUG && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("must not be called on the main thread");
        }
    }
}
