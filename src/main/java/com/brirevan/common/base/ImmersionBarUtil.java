package com.brirevan.common.base;

import android.os.Build;

/**
 * 沉浸式状态栏的机型判断
 */
public class ImmersionBarUtil {

    /**
     * 白色状态栏需要深色状态栏文字，Android 6.0 起系统才支持
     */
    public static boolean isSupportWhiteStatusBarDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
