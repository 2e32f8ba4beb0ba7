/*
 * Wraps an Android WebView so that its loading calls can be made from any thread. Each operation
 * first checks whether it is on the main thread. If not, it posts itself to a main-looper Handler
 * and returns at once, then runs again there with the same arguments. The loader also records the
 * last address passed to loadUrl, postUrl or loadDataWithBaseURL, and getCurrentUrl falls back on
 * it when the WebView reports no URL. Every read and write of that record happens after the thread
 * hop, so only the main thread touches it.
 */
package com.brirevan.common.h5.base.url;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brirevan.log.LogUtil;

public class CommonUrlLoader implements IUrlLoader {
    /**
     * Resolves to the simple class name, so log lines read CommonUrlLoader.
     */
    public static final String TAG = CommonUrlLoader.class.getSimpleName();
    private WebView mWebView;
    private Handler mHandler = null;
    /**
     * Last address requested through this loader. loadData and the reloads leave it unchanged, so
     * after loadData it still names the earlier page.
     */
    private String currentUrl;

    /**
     * Creates the main-looper Handler up front, so the first off-thread call can post without any
     * setup.
     */
    public CommonUrlLoader(WebView webView) {
        mWebView = webView;
        if (mWebView == null)
            new NullPointerException("webview cannot be null .");

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadUrl(final String url) {
        // Off the main thread this call only queues itself and returns, so the page has not
        // started loading when loadUrl returns. A call made on the main thread in the meantime
        // runs before the queued one.
        if (!isUIThread()) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url);
                }
            });
            return;
        }
        LogUtil.i(TAG, "loadUrl:" + url);
        // Recorded before loading, so getCurrentUrl can answer while the WebView does not yet
        // report this address.
        currentUrl = url;
        mWebView.loadUrl(url);
    }

    @Override
    public void reload() {
        if (!isUIThread()) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
            return;
        }

        mWebView.reload();
    }

    @Override
    public void reloadNoCache() {
        if (!isUIThread()) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadNoCache();
                }
            });
            return;
        }

        // Passing true also removes the cache files on disk. The WebView cache is shared by the
        // whole application, so other WebViews lose their cached pages as well.
        mWebView.clearCache(true);
        mWebView.reload();
    }

    @Override
    public void loadData(final String data, final String mimeType, final String encoding) {
        if (!isUIThread()) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    loadData(data, mimeType, encoding);
                }
            });
            return;
        }

        mWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void stopLoading() {
        if (!isUIThread()) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                }
            });
            return;
        }

        mWebView.stopLoading();

    }

    @Override
    public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding,
                                    final String historyUrl) {
        if (!isUIThread()) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
                }
            });
            return;
        }
        // The base URL is what getCurrentUrl falls back on for content loaded this way, not
        // historyUrl.
        currentUrl = baseUrl;
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data) {
        // This overload does no thread check of its own. It relies on the five-argument overload,
        // passing text/html, utf-8 and no history URL.
        loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);
    }

    @Override
    public void postUrl(final String url, final byte[] postData) {
        if (!isUIThread()) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    postUrl(url, postData);
                }
            });
            return;
        }
        currentUrl = url;
        mWebView.postUrl(url, postData);
    }

    @Override
    public void getCurrentUrl(final IUrlCallBack iUrlCallBack) {
        // A null callback returns before the thread hop, so nothing is posted.
        if (iUrlCallBack == null) {
            return;
        }
        if (!isUIThread()) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    getCurrentUrl(iUrlCallBack);
                }
            });
            return;
        }
        // If getUrl() is null or empty, for example before a just-requested page has started, the
        // callback receives the recorded address instead. That address is itself null if nothing
        // was ever loaded through this loader.
        if (!TextUtils.isEmpty(mWebView.getUrl())) {
            iUrlCallBack.onResult(mWebView.getUrl());
        } else {
            iUrlCallBack.onResult(currentUrl);
        }
    }

    public boolean isUIThread() {
        // A thread without a Looper gets null from myLooper(), so it also counts as off the main
        // thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void runInUiThread(Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Runnables posted from one thread run in the order they were posted, and each runs later
        // on the main thread, never inside this call.
        mHandler.post(runnable);
    }

}
