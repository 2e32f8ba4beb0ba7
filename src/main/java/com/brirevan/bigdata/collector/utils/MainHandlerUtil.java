package com.brirevan.bigdata.collector.utils;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private MainHandlerUtil() {
    }

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
