package com.brirevan.bigdata.common.utils;

import android.content.Context;

/**
 * 保存大数据模块使用的应用上下文
 */
public class ContextUtils {

    private static Context sContext;

    private ContextUtils() {
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isEmpty() {
        return sContext == null;
    }
}
