/*
 * Contract for applying WebView settings and reading back the configured WebSettings.
 */
package com.brirevan.common.h5.base.config;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 属性相关的设置
 *
 */

public interface WebSettingManager {

    WebSettingManager initSetting(WebView webView);

    WebSettings getWebSettings();
}
