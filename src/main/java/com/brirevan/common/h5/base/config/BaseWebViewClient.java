/*
 * Navigation client that hands http(s) navigations to the CustomWeb's URL loader and reports page
 * timing. init must be called before the WebView loads anything, because the page-start,
 * page-finish and intercept callbacks all use the collector it creates. The collector sends its
 * results through the CustomWeb's JsLoader.
 */
package com.brirevan.common.h5.base.config;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.brirevan.common.h5.base.CustomWeb;
import com.brirevan.common.h5.base.url.IUrlLoader;
import com.brirevan.log.LogUtil;

/**
 * webview的配置基类
 *
 */

@SuppressWarnings({"deprecation", "NullableProblems"})
public class BaseWebViewClient extends WebViewClient {

    private static final String TAG = BaseWebViewClient.class.getSimpleName();
    private IUrlLoader mIUrlLoader;

    private H5PerformanceCollect mH5PerformanceCollect;

    public void init(CustomWeb customWeb) {
        this.mIUrlLoader = customWeb.getUrlLoader();
        mH5PerformanceCollect = new H5PerformanceCollect(customWeb.getJsLoader());
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)  //适配21以上
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Delegates to the String overload below.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.i(TAG, "shouldOverrideUrlLoading重定向的url是：" + url);
        // Any URL without the text http, such as a tel: or custom-scheme link, returns false and
        // is left to the WebView; contains also matches https.
        if (TextUtils.isEmpty(url) || !url.contains("http")) {
            return false;
        }
        if (mIUrlLoader != null) {
            mIUrlLoader.loadUrl(url);
        }
        // Returns true even when no loader is set, so the WebView does not navigate to http URLs
        // on its own.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mH5PerformanceCollect.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mH5PerformanceCollect.onPageFinished();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)  //适配21以上
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Delegates to the String overload below, which records the request time.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Every resource request passes here; the collector times only the first one.
        mH5PerformanceCollect.shouldInterceptRequest();
        return super.shouldInterceptRequest(view, url);
    }
}
