package com.brirevan.common.util;

/**
 * 在主线程执行（与 com.brirevan.common.util.time.UIHandlerUtil 相同）
 */
public class UIHandlerUtil {

    public static void runOnMainThread(Runnable runnable) {
        com.brirevan.common.util.time.UIHandlerUtil.runOnMainThread(runnable);
    }
}
