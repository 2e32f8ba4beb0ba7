package com.brirevan.common;

import android.app.Application;

import com.brirevan.log.LogUtil;

/**
 * 内存泄漏检测的开关。检测库只在调试包里带，正式包里这里只记一条日志。
 */
public class LeakCanaryWatcher {

    private static final String TAG = "LeakCanaryWatcher";

    public static void initLeakCanary(Application application) {
        LogUtil.i(TAG, "leak detection is not bundled in this build");
    }
}
