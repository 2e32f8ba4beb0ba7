/*
 * Receives app events from page JavaScript through its @JavascriptInterface methods.
 * appStateChange and networkChange send the JSON they receive back to the page inside a JsResponse
 * envelope. performanceUpload only logs its payload, and the remaining bridge methods have empty
 * bodies. No state is kept between calls.
 */
package com.brirevan.h5.baseH5.jsapi;

import android.webkit.JavascriptInterface;

import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.log.LogUtil;

import org.json.JSONObject;

public class AppEventJsApi extends JsApi {
    private static final String TAG = "Guyana";

    public AppEventJsApi(){
        super();
    }

    public AppEventJsApi(String name) {
        super(name);
    }

    @Override
    public void init() {

    }

    @JavascriptInterface
    public void getData(JSONObject jsonObject, CompletionHandler handler) {
    }

    /**
     * 将传入的app状态数据作为结果数据回传
     * @param jsonObject 状态数据
     * @param handler 回调
     */
    @JavascriptInterface
    public void appStateChange(JSONObject jsonObject, CompletionHandler handler) {
        // A null payload returns before the handler is called, so the page gets no reply at all in
        // that case.
        if(jsonObject == null) {
            return;
        }

        LogUtil.i(TAG, "jsonObject = " + jsonObject.toString());
        // The reply's data is the incoming object serialized back to text, so {"state":1} is
        // returned as the string {"state":1}, next to a fixed code and the "success" description.
        JsResponse<String> jsResponse = new JsResponse<>();
        jsResponse.setCode("000001");
        jsResponse.setDesc("success");
        jsResponse.setData(jsonObject.toString());
        handler.complete(jsResponse.toJSON());

    }

    /**
     * 将传入的网络状态数据作为结果数据回传
     * @param jsonObject 网络状态数据
     * @param handler 回调
     */
   @JavascriptInterface
    public void networkChange(JSONObject jsonObject, CompletionHandler handler) {
        // Same flow as appStateChange: null gives no reply, otherwise the payload is echoed back
        // as a string in the envelope.
        if(jsonObject == null) {
            return;
        }

        LogUtil.i(TAG, "jsonObject = " + jsonObject.toString());
        JsResponse<String> jsResponse = new JsResponse<>();
        jsResponse.setCode("000001");
        jsResponse.setDesc("success");
        jsResponse.setData(jsonObject.toString());
        handler.complete(jsResponse.toJSON());

    }

    /**
     * 打印js传过来的性能数据
     * @param jsonObject js传过来的json对象
     * @param handler 回调
     */
    @JavascriptInterface
    public void performanceUpload(JSONObject jsonObject, CompletionHandler handler){
        // The handler is never completed here, so JavaScript gets no result from this call.
        LogUtil.i(TAG,"传递过来的性能数据是："+jsonObject.toString());
    }

    @JavascriptInterface
    public void requestAliPayment(JSONObject jsonObject, CompletionHandler handler){
    }

    @JavascriptInterface
    public void requestWXPayment(JSONObject jsonObject, CompletionHandler handler){
    }


}
