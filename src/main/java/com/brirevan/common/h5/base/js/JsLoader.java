/*
 * Contract for running script text in a page and calling named page functions with
 * JSON-convertible parameters, with or without a result callback.
 */
package com.brirevan.common.h5.base.js;

import android.os.Build;
import android.webkit.ValueCallback;

import androidx.annotation.RequiresApi;

import org.json.JSONObject;

/**
 * 加载js
 *
 */

public interface JsLoader {

    /**
     * Marked for KitKat, the level from which a script result can be returned to a callback.
     */
    @RequiresApi(value = Build.VERSION_CODES.KITKAT)
    void callJsMethod(String jsFunction, ValueCallback<String> valueCallback, JSONObject params);

    void callJsMethod(String jsFunction, JSONObject params);

    void callJsMethod(String jsFunction, Object params);

    void callJsMethod(String jsFunction, ValueCallback<String> valueCallback, Object params);

    void callJsMethod(String jsFunction);

    @RequiresApi(value = Build.VERSION_CODES.KITKAT)
    void callJs(String js, ValueCallback<String> valueCallback);

    void callJs(String js);
}
