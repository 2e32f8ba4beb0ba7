/*
 * Runs each command on the main Looper by sending a Message through one shared Handler. The single
 * instance comes from getInstance.
 */
package com.brirevan.wechat.common.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executor;

/**
 * 用于执行主线程的Executor，用于异步处理UI操作
 */
public class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    private MainThreadExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        Message message = Message.obtain(handler, command);
        // Asynchronous messages are not held back by sync barriers. setAsynchronous is public from
        // API 22 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            message.setAsynchronous(true);
        }
        message.sendToTarget();
    }
}
