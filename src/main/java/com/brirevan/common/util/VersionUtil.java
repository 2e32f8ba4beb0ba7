package com.brirevan.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevan.component.core.Router;

/**
 * 应用版本号
 */
public class VersionUtil {

    /**
     * 安装包的版本名，读不到时为空串
     */
    public static String versionName() {
        return getVersionName("");
    }

    public static String getVersionName(String defaultName) {
        return getVersionName(Router.getApplicationContext(), defaultName);
    }

    /**
     * 只留数字和点的版本名，如 "3.2.0-Testing" 得 "3.2.0"
     */
    public static String getFormatVersionName() {
        return format(versionName());
    }

    public static String getFormatVersionName(Context context) {
        return format(getVersionName(context, ""));
    }

    /**
     * 放进请求头的版本
     */
    public static String getVersionForHttpHeader() {
        return getFormatVersionName();
    }

    /**
     * 逐段按数字比较版本名：v1 较新返回正数，相同返回 0，较旧返回负数
     */
    public static int compare(String v1, String v2) {
        String[] a = format(v1).split("\\.");
        String[] b = format(v2).split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? URegex.convertInt(a[i], 0) : 0;
            int y = i < b.length ? URegex.convertInt(b[i], 0) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static String getVersionName(Context context, String defaultName) {
        if (context == null) {
            return defaultName;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? defaultName : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultName;
        }
    }

    private static String format(String versionName) {
        if (versionName == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < versionName.length(); i++) {
            char c = versionName.charAt(i);
            if ((c >= '0' && c <= '9') || c == '.') {
                builder.append(c);
            } else {
                break;
            }
        }
        return builder.toString();
    }
}
