package com.brirevan.common.h5.base;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView 跟随页面的生命周期：暂停/恢复时暂停/恢复网页，销毁时移除并销毁 WebView，并通知监听者
 */
public class DefaultWebLifeCycle implements WebLifeCycle {

    private final WebView webView;
    private final List<WebLifeCycleListener> listeners = new ArrayList<>();
    private boolean paused;
    private boolean resumed;
    private boolean destroyed;

    public DefaultWebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDestroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        resumed = false;
        for (WebLifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onDestroy();
        }
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        if (destroyed) {
            return;
        }
        paused = false;
        resumed = true;
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        for (WebLifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        if (destroyed) {
            return;
        }
        paused = true;
        resumed = false;
        if (webView != null) {
            webView.onPause();
        }
        for (WebLifeCycleListener listener : new ArrayList<>(listeners)) {
            listener.onPause();
        }
    }

    @Override
    public void addWebLifeCycleListener(WebLifeCycleListener webLifeCycleListener) {
        if (webLifeCycleListener != null && !listeners.contains(webLifeCycleListener)) {
            listeners.add(webLifeCycleListener);
        }
    }

    @Override
    public void removeWebLifeCycleListener(WebLifeCycleListener webLifeCycleListener) {
        listeners.remove(webLifeCycleListener);
    }

    @Override
    public void clearListener() {
        listeners.clear();
    }

    @Override
    public boolean isOnPause() {
        return paused;
    }

    @Override
    public boolean isOnResume() {
        return resumed;
    }

    @Override
    public boolean isOnDestroy() {
        return destroyed;
    }
}
