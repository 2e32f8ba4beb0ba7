/*
 * Answers page queries about host state: indexState returns the static pendingTitle of
 * AbstractDsBridgeH5Activity under the key state, and getLogSwitchStatus returns the stored
 * H5_Log_Switch integer under display, both with code 000001 through the CompletionHandler.
 * checkPaperComplete is a static helper that compares a loaded URL with a target URL.
 */
package com.brirevan.h5.baseH5.jsapi;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.h5.baseH5.AbstractDsBridgeH5Activity;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OtherJsApi extends JsApi {

    public OtherJsApi(String tag) {
        super(tag);
    }

    public OtherJsApi() {
    }

    @JavascriptInterface
    public void getIntegralAccount(JSONObject object, CompletionHandler handler) {

    }

    @JavascriptInterface
    public void indexState(JSONObject object, CompletionHandler handler) {
        LogUtil.i(TAG, "发现状态变化是：" + object);
        // The state comes from a static field, so it is whatever the activity last stored; the
        // call's argument is only logged.
        String currentState = AbstractDsBridgeH5Activity.pendingTitle;
        Map<String,String> data = new HashMap<>();
        data.put("state", currentState);
        JsResponse jsResponse = new JsResponse();
        jsResponse.setCode("000001");
        jsResponse.setDesc("success");
        jsResponse.setData(data);
        handler.complete(jsResponse.toJSON());
    }

    /**
     * H5请求读取日志开关
     */
    @JavascriptInterface
    public void getLogSwitchStatus(JSONObject object, CompletionHandler handler){
        LogUtil.i(TAG,"getLogSwitchStatus:"+ object);
        JsResponse jsResponse = new JsResponse();
        // Falls back to 1 when H5_Log_Switch was never stored, and the page gets it as a string,
        // e.g. "1".
        int i = ShareToolManger.getDefaultInstance(mApplicationContext).getInt("H5_Log_Switch",1);
        LogUtil.i(TAG,"statusSwitchValue:"+ i);

        Map<String,String> data = new HashMap<>();
        data.put("display", String.valueOf(i));

        // With a null handler the value is still read and logged, but nothing is sent.
        if (handler != null) {
            jsResponse.setCode("000001");
            jsResponse.setDesc("success");
            jsResponse.setData(data);

            LogUtil.i(TAG, "jsResponse.toJSON():" + jsResponse.toJSON());
            handler.complete(jsResponse.toJSON());
        }
    }

    @JavascriptInterface
    public void isSetWifi(JSONObject object, CompletionHandler handler) {

    }

    @JavascriptInterface
    public void sendaddress(JSONObject object, CompletionHandler handler) {

    }

    @JavascriptInterface
    public void getWatchContacts(JSONObject object, CompletionHandler handler) {

    }

    public static boolean checkPaperComplete(String currentLoadUrl, String url) {
        LogUtil.i(TAG, "checkPaperComplete currentLoadUrl:"+ currentLoadUrl + ",url:"+ url);
        boolean isComplete = false;
        if (!TextUtils.isEmpty(currentLoadUrl)) {
            // Any currentLoadUrl that contains url counts as complete, e.g. "page/a?x=1" with
            // "page/a"; an empty or null currentLoadUrl gives false without looking at url.
            if (currentLoadUrl.contains(url) || currentLoadUrl.equals(url)) {
                isComplete = true;
            }
        }
        LogUtil.i(TAG, "checkPaperComplete result:"+ isComplete);
        return isComplete;
    }

    @Override
    public void init() {

    }

}
