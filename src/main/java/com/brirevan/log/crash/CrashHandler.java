package com.brirevan.log.crash;

import com.brirevan.log.LogUtil;

/**
 * The process's default uncaught-exception handler: logs the crash, tells the listener, then
 * hands on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private final Thread.UncaughtExceptionHandler previous;
    private final CrashListener listener;

    private CrashHandler(Thread.UncaughtExceptionHandler previous, CrashListener listener) {
        this.previous = previous;
        this.listener = listener;
    }

    public static void setCrashListener(CrashListener listener) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashHandler) {
            current = ((CrashHandler) current).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current, listener));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable tr) {
        LogUtil.e(TAG, "uncaught exception in " + thread.getName(), tr);
        if (listener != null) {
            listener.onUncaughtException(thread, tr);
        }
        if (previous != null) {
            previous.uncaughtException(thread, tr);
        }
    }
}
