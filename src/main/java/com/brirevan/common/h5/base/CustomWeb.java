/*
 * Builds a WebView inside a caller-supplied container and wires it to script loading, URL loading,
 * a JavaScript bridge, page clients, settings, a JavaScript interface handler, lifecycle handling
 * and status tracking. Builder collects the activity, container, clients and optional parts, and
 * build() creates the instance and runs init. init works in a fixed order: the JsInject receives
 * the JsLoader before the chrome client receives the JsInject, and the objects built from this
 * instance come last.
 */
package com.brirevan.common.h5.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirevan.common.h5.base.config.BaseWebChromeClient;
import com.brirevan.common.h5.base.config.BaseWebViewClient;
import com.brirevan.common.h5.base.config.CommonWebSetting;
import com.brirevan.common.h5.base.config.WebSettingManager;
import com.brirevan.common.h5.base.js.CommonJsLoader;
import com.brirevan.common.h5.base.js.JsBridge;
import com.brirevan.common.h5.base.js.JsInject;
import com.brirevan.common.h5.base.js.JsLoader;
import com.brirevan.common.h5.base.jscall.JsCallHandler;
import com.brirevan.common.h5.base.status.StatusManager;
import com.brirevan.common.h5.base.url.CommonUrlLoader;
import com.brirevan.common.h5.base.url.IUrlLoader;

/**
 * desc :  集合的控制类
 *
 */

/**
 * 使用建造者模式，创建 Custom WebView
 * <p>
 */
public class CustomWeb {
    private static final String TAG = "CustomWeb";

    /**
     * Package-private and set by init, so they stay null until build() runs it.
     */
    Activity mActivity;
    WebView mWebView;

    JsCallHandler mJsCallHandler;

    IUrlLoader mIUrlLoader;

    JsLoader mJsLoader;
    JsInject mJsInject;

    WebSettingManager mSettingManager;

    WebLifeCycle mWebLifeCycle;

    StatusManager mStatusManager;

    private CustomWeb() {

    }

    /**
     * The builder's container, WebViewClient and WebChromeClient must be set, because none gets a
     * default and a missing one ends in a NullPointerException; the settings manager and JsInject
     * fall back to CommonWebSetting and JsBridge.
     */
    public void init(Builder builder) {
        mActivity = builder.mActivity;

        //1、创建WebView
        mWebView = new WebView(mActivity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.mContainer.addView(mWebView, params);

        //2、取消滚动条
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //开启硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //3、设置JsLoader
        mJsLoader = new CommonJsLoader(mWebView);
        //3.1 UrlLoadder
        mIUrlLoader = new CommonUrlLoader(mWebView);

        // 4、设置JsInject
        if (builder.mJsInject != null) {
            mJsInject = builder.mJsInject;
        } else {
            mJsInject = new JsBridge(mActivity);
        }
        // Runs after the JsInject is chosen, so a caller-supplied JsInject also gets this
        // instance's JsLoader.
        mJsInject.setJsLoader(mJsLoader);

        //5、setWebChromeClient && setWebViewClient
        builder.mWebChromeClient.setJsInject(mJsInject);

        mWebView.setWebChromeClient(builder.mWebChromeClient);
        // The client receives this instance while init is still running, so at this point
        // getJsCallHandler and getWebLifeCycle still return null; only the WebView, JsLoader,
        // UrlLoader and activity are ready.
        builder.mWebViewClient.init(this);
        mWebView.setWebViewClient(builder.mWebViewClient);

        //6、配置网页
        if (builder.mSettingManager != null) {
            mSettingManager = builder.mSettingManager;
        } else {
            mSettingManager = new CommonWebSetting();
        }

        // Settings are applied after both clients are attached and before the JavaScript interface
        // is added.
        mSettingManager.initSetting(mWebView);

        //7、针对webView存在的安全漏洞进行修改
        securitySetting();

        //8、init JavascriptInterface
        mJsCallHandler = new JsCallHandler(this);
        // It is built after the settings, so the handler receives an instance whose loaders are
        // already set.
        mJsCallHandler.addJavascriptInterface(mWebView);

        // 9、lifecycle
        mWebLifeCycle = new DefaultWebLifeCycle(mWebView);

        //10、statuManager
        mStatusManager = new StatusManager(this);


    }

    /**
     * @function 针对WebView存在的安全漏洞进行修改
     */
    private void securitySetting() {

        // Only API levels from HONEYCOMB up to, but not including, JELLY_BEAN_MR1 take this
        // branch; on other levels the three named interfaces are left alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB &&
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public JsLoader getJsLoader() {
        return mJsLoader;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    public IUrlLoader getUrlLoader() {
        return mIUrlLoader;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public JsCallHandler getJsCallHandler() {
        return mJsCallHandler;
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void clearHistory() {
        mWebView.clearHistory();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public static class Builder {

        Activity mActivity;
        ViewGroup mContainer;

        BaseWebViewClient mWebViewClient;
        BaseWebChromeClient mWebChromeClient;

        WebSettingManager mSettingManager;

        JsInject mJsInject;

        /**
         * Private, so instances come only from the with factories, which reject a null activity.
         */
        private Builder(Activity activity) {
            mActivity = activity;
        }

        public static Builder with(@NonNull Activity activity) {
            if (activity == null) {
                throw new NullPointerException("activity is null");
            }
            return new Builder(activity);
        }

        /**
         * Uses the fragment's host activity, which is null while the fragment is not attached, so
         * this must be called after attachment.
         */
        public static Builder with(@NonNull Fragment fragment) {
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                throw new NullPointerException("fragment.getActivity() is null");
            }
            return new Builder(activity);
        }


        /**
         * 配置 websetting
         */
        public Builder config(WebSettingManager settingManager) {
            mSettingManager = settingManager;
            return this;
        }

        public Builder setWebViewClient(BaseWebViewClient baseWebViewClient) {
            mWebViewClient = baseWebViewClient;
            return this;
        }

        public Builder setWebChromeClient(BaseWebChromeClient baseWebChromeClient) {
            mWebChromeClient = baseWebChromeClient;
            return this;
        }

        public Builder setContainer(ViewGroup viewGroup) {
            mContainer = viewGroup;
            return this;
        }

        public Builder setJsInject(JsInject jsInject) {
            this.mJsInject = jsInject;
            return this;
        }

        /**
         * Each call makes a new CustomWeb and adds a new WebView to the same container.
         */
        public CustomWeb build() {
            CustomWeb customWeb = new CustomWeb();
            customWeb.init(this);
            return customWeb;
        }
    }


}
