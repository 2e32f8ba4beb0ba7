/*
 * Runs JavaScript in one WebView and wraps calls to named functions on the page's
 * WebViewJavascriptBridge. Each callJsMethod overload converts its params to a JSONObject and ends
 * in callJs, which moves work to the main thread when needed. Execution uses evaluateJavascript on
 * KitKat and above, otherwise a javascript: URL load that returns no result.
 */
package com.brirevan.common.h5.base.js;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载js，调用js方法
 *
 */

public class CommonJsLoader implements JsLoader {

    private static final String TAG = CommonJsLoader.class.getSimpleName();

    /**
     * Bound to the main looper, so posted scripts run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private WebView mWebView;

    public CommonJsLoader(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void callJsMethod(String jsFunction, ValueCallback<String> valueCallback, JSONObject params) {
        // Example: function getPfmData with params {"a":1} yields a callJS("getPfmData",{"a":1})
        // call inside the guard; null params print as null. The guard makes the script do nothing
        // when the bridge object is absent.
        String js = String.format("if(window.WebViewJavascriptBridge){window.WebViewJavascriptBridge.callJS(\"%s\",%s)}", jsFunction, params);
        callJs(js, valueCallback);
    }

    @Override
    public void callJsMethod(String jsFunction, JSONObject params) {
        callJsMethod(jsFunction, null, params);
    }

    @Override
    public void callJsMethod(String jsFunction, Object params) {
        // Resolves to the Object overload below, so null params become {}.
        callJsMethod(jsFunction, null, params);
    }

    @Override
    public void callJsMethod(String jsFunction, ValueCallback<String> valueCallback, Object params) {
        JSONObject jsonObject;
        try {
            if (params == null) {
                callJsMethod(jsFunction, valueCallback, new JSONObject());
                return;
            }
            if (params instanceof String) {
                String json = (String) params;
                // A String must hold a JSON object; otherwise the JSONException is logged and
                // nothing is sent.
                jsonObject = new JSONObject(json);
            } else if (params instanceof JSONObject) {
                jsonObject = (JSONObject) params;
            } else {
                // Other objects are serialized by JsonUtil, and the result must parse as a JSON
                // object.
                String json = JsonUtil.toJSON(params);
                jsonObject = new JSONObject(json);
            }
            callJsMethod(jsFunction, valueCallback, jsonObject);
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void callJsMethod(String jsFunction) {
        // The cast selects the JSONObject path, so the script receives null rather than the {} the
        // Object overload would send.
        callJsMethod(jsFunction, (JSONObject) null);
    }

    @Override
    public void callJs(String js, ValueCallback<String> valueCallback) {
        Thread current = Thread.currentThread();
        // Off the main thread the call is queued and returns at once; on it the script starts
        // immediately.
        if (current != Looper.getMainLooper().getThread()) {
            mainThreadCallJs(js, valueCallback);
            return;
        }
        realCallJs(js, valueCallback);
    }

    @Override
    public void callJs(String js) {
        // The default callback only logs the script's result.
        callJs(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.d(TAG, "evaluateJavascript onReceiveValue:" + value);
            }
        });
    }

    private void mainThreadCallJs(final String js, final ValueCallback<String> valueCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                realCallJs(js, valueCallback);
            }
        });
    }

    private void realCallJs(String js, ValueCallback<String> valueCallback) {
        //兼容4.4以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJs(js, valueCallback);
        } else {
            // This path ignores any callback.
            loadJs(js);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void evaluateJs(String js, final ValueCallback<String> valueCallback) {
        mWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(value);
                }
            }
        });
    }

    private void loadJs(String js) {
        mWebView.loadUrl("javascript:" + js);
    }
}
