package com.brirevan.component.api.h5;

import android.content.Context;

import java.io.File;

/**
 * H5域名与缓存的运行时设置：使用服务器下发的域名或调试时手动输入的域名，以及已获取的H5地址版本
 */
public class H5Config {

    private static boolean isServerDomain = true;

    private static String handInputDomain;

    private static String urlVersion;

    public static boolean isServerDomain() {
        return isServerDomain;
    }

    public static void setIsServerDomain(boolean serverDomain) {
        isServerDomain = serverDomain;
    }

    public static String getHandInputDomain() {
        return handInputDomain;
    }

    public static void setHandInputDomain(String domain) {
        handInputDomain = domain;
    }

    public static String getUrlVersion() {
        return urlVersion;
    }

    public static void setUrlVersion(String version) {
        urlVersion = version;
    }

    /**
     * 恢复为使用服务器域名
     */
    public static void clearAllset() {
        isServerDomain = true;
        handInputDomain = null;
    }

    /**
     * H5页面缓存目录
     */
    public static String getH5CachePath(Context context) {
        File dir = new File(context.getCacheDir(), "h5");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
