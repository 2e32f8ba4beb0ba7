package com.brirevan.http.core;

import android.content.Context;

import com.brirevan.http.HttpManager;
import com.brirevan.http.bean.AccountInfo;
import com.brirevan.http.bean.HttpAccessInfo;
import com.brirevan.http.client.HttpClient;

/**
 * core 拦截器读取的应用信息，来自 HttpManager 的 HttpClient
 */
class AppInfo {
    private static Context context;

    static void setContext(Context appContext) {
        context = appContext;
    }

    private static HttpClient client() {
        return HttpManager.getInstance(context).getHttpClient();
    }

    static String getAppVersion() {
        return client().getAppVersion();
    }

    static String getAppLanguage() {
        return client().getAppLanguage();
    }

    static String getAppBrand() {
        return client().getAppBrand();
    }

    static String getApkType() {
        return client().getApkType();
    }

    static boolean isDebug() {
        return client().isDebug();
    }

    static AccountInfo getAccountInfo() {
        return client().getAccountInfo();
    }

    static int getCacheDuration(String url) {
        return client().getCacheDuration(url);
    }

    static HttpAccessInfo findAccessInfo(String url) {
        return client().findAccessInfo(url);
    }

    static void recordAccess(HttpAccessInfo accessInfo) {
        client().recordAccess(accessInfo);
    }

    static void addTraffic(long bytes) {
        client().addTraffic(bytes);
    }
}
