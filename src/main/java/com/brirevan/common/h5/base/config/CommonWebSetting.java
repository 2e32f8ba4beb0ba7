/*
 * Applies one fixed WebSettings profile to a WebView: JavaScript and DOM storage on, file access
 * off, geolocation on with a private database path, and no HTTP caching. initSetting must run
 * before getWebSettings, which returns null until then. initSetting returns the same manager so
 * calls can be chained.
 */
package com.brirevan.common.h5.base.config;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brirevan.component.api.h5.H5Config;

public class CommonWebSetting implements WebSettingManager {

    private WebSettings mWebSettings;

    @Override
    public WebSettingManager initSetting(WebView webView) {
        toSetting(webView);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return mWebSettings;
    }

    private void toSetting(WebView webView) {
        // Kept so getWebSettings returns the same settings object that was configured here.
        mWebSettings = webView.getSettings();
        // 支持javascript
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");


        // 支持数据库
        mWebSettings.setDatabaseEnabled(true);
        // getDir creates the private directory if it is missing, so the geolocation database path
        // exists.
        String dir = webView.getContext().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setGeolocationDatabasePath(dir);
        mWebSettings.setGeolocationEnabled(true);

        int sdkInt = Build.VERSION.SDK_INT;
        //禁止访问文件
        mWebSettings.setAllowFileAccess(false);
        //禁止file URL中的js访问其他文件
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        //禁止file URL中的js访问任意来源
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        // 取消保存密码提示
        mWebSettings.setSavePassword(false);
        // 允许使用DOM local storage
        mWebSettings.setDomStorageEnabled(true);
        // 禁用application cache
        mWebSettings.setAppCacheEnabled(false);
        // 不使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //WebView 使用的应用程序缓存的路径
        mWebSettings.setAppCachePath(H5Config.getH5CachePath(webView.getContext()));

        // 不使用内置缩放控件
        mWebSettings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //https页面不加载http脚本，http图片等被动内容照常显示
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Lets pages use the width from their viewport meta tag instead of the WebView width.
        mWebSettings.setUseWideViewPort(true);
    }
}
