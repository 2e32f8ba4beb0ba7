package com.brirevan.bigdata.common.utils;

import android.net.Uri;

/**
 * 行为数据 ContentProvider 的地址
 */
public class UriUtils {

    private UriUtils() {
    }

    /**
     * 应用包名 + ".userbehavior"，与清单里 UserBehaviorProvider 的 authorities 一致
     */
    public static String getAuthority() {
        return ContextUtils.getContext().getPackageName() + ".userbehavior";
    }

    public static Uri getUserBehaviorUri() {
        return Uri.parse("content://" + getAuthority() + "/userbehavior");
    }

    public static Uri getActionUri(String action) {
        return Uri.parse("content://" + getAuthority() + "/userbehavior/" + action);
    }
}
