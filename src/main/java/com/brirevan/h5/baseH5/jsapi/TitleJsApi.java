/*
 * Receives navigation and title-bar commands from page JavaScript and hands them to an
 * IJsTitleHostAgent wrapped in MainThreadTitleAgent. The bridge methods can therefore be called
 * off the UI thread, while the agent's work runs on the main thread. Each method reads its JSON
 * argument, either directly or by converting it to an options bean with JsonUtil, and forwards the
 * result. Because forwarding is posted, the agent's change happens after the method returns; for
 * methods that reply, the reply can reach JavaScript before the title bar changes.
 */
package com.brirevan.h5.baseH5.jsapi;

import android.webkit.JavascriptInterface;

import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.component.api.h5.jsApi.title.IJsTitleHostAgent;
import com.brirevan.component.api.h5.jsApi.title.NavigationBarLeftInfo;
import com.brirevan.component.api.h5.jsApi.title.NavigationBarTitleInfo;
import com.brirevan.component.api.h5.jsApi.title.OperationData;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleJsApi extends JsApi {
    private static final String TAG = "Guinea";

    public static final String ACTION_FINISH = "finish";
    /*标题栏相关的接口控制类*/
    private IJsTitleHostAgent titleAgent;

    public TitleJsApi(String name, IJsTitleHostAgent agent) {
        super(name);
        titleAgent = new MainThreadTitleAgent(agent);
    }

    public TitleJsApi(IJsTitleHostAgent agent) {
        super();
        titleAgent = new MainThreadTitleAgent(agent);
    }

    @Override
    public void init() {

    }

    /**
     * h5页面设置安卓原生返回键是否走h5控制
     */
    @JavascriptInterface
    public void webBackControl(final JSONObject data, final CompletionHandler handler) {
        LogUtil.i(TAG,"H5设置返回键的控制权拿到的jsonObject是："+data);
        // The value is cast to Boolean and then unboxed, so backCtr must be a JSON boolean; a null
        // result here would throw when unboxed.
        boolean isH5Control = (Boolean) JsonUtil.get(data.toString(),"backCtr");
        LogUtil.i(TAG,"isH5Control 的值是："+isH5Control);
        titleAgent.setWebBackControl(isH5Control);

    }
    @JavascriptInterface
    public void navigationBarBack(final JSONObject data, final CompletionHandler handler) {
        LogUtil.i(TAG,"navigationBarBack 发送返回上一级的消息");
        // The navigation methods never complete the handler, so JavaScript receives no reply from
        // them.
        titleAgent.goBack();
    }
    @JavascriptInterface
    public void navigationBarPop(final JSONObject data, final CompletionHandler handler) {
        LogUtil.i(TAG,"navigationBarPop传过来的jsonObject是："+data);
        String action = (String) JsonUtil.get(data.toString(),"action");

        // Only the exact string "finish" exits; any other action, or null, goes back one level.
        if(ACTION_FINISH.equals(action)){
            LogUtil.i(TAG,"navigationBarPop 发送退出主界面的消息");
            titleAgent.exit();
        }else{
            LogUtil.i(TAG,"navigationBarPop 发送返回上一级页面的消息");
            titleAgent.goBack();
        }

    }

   @JavascriptInterface
   public void cancel(JSONObject jsonObject, CompletionHandler handler){
       LogUtil.i(TAG, "cancel jsonObject：" + jsonObject);
       try {
           // JSONObject.get throws JSONException when status is missing, which is logged and
           // leaves the title unchanged; the cast requires the value to be a string.
           String status = (String) jsonObject.get("status");
           titleAgent.setTitleRightText(status);

       } catch (JSONException e) {
           LogUtil.e(e);
       }

   }

    @JavascriptInterface
    public void isShowBarRightItemRedDot(JSONObject jsonObject, CompletionHandler handler) {
    }


    @JavascriptInterface
    public void setRightBarItemWithName(JSONObject jsonObject, CompletionHandler handler) {
        LogUtil.i(TAG, "setRightBarItemWithName");
        // The JSON form of an empty string, sent as the reply at the end of the method.
        String resultString = JsonUtil.toJSON("");


        JsResponse<String> jsResponse = new JsResponse<>();
        // The whole payload is converted to OperationData; a null result is treated as a format
        // error and answered with the A400001 envelope.
        OperationData operationData = JsonUtil.fromJSON(jsonObject.toString(), OperationData.class);
        if (null == operationData) {
            LogUtil.e(TAG, "operationData is null");
            jsResponse.setCode("A400001");
            jsResponse.setDesc("params format error");
            handler.complete(jsResponse.toJSON());
        } else {
            titleAgent.setTitleRight(operationData);
        }
        handler.complete(resultString);
    }


    @JavascriptInterface
    public void settitlebar(JSONObject  jsonObject, CompletionHandler handler){
        LogUtil.i(TAG,"修改导航栏传递过来的数据是："+jsonObject);
        // On success the reply is an envelope with no code or description set.
        JsResponse<Object> jsResponse = new JsResponse<>();
        NavigationBarTitleInfo navigationBarTitleInfo = JsonUtil.fromJSON(jsonObject.toString(),NavigationBarTitleInfo.class);
        LogUtil.d(TAG,"navigationBarTitleInfo:"+navigationBarTitleInfo);

        // A null conversion result means the payload did not fit NavigationBarTitleInfo, and the
        // page gets the A400001 format error instead.
        if(navigationBarTitleInfo == null){
            LogUtil.e(TAG,"operationData is null");
            jsResponse.setCode("A400001");
            jsResponse.setDesc("params format error");
            handler.complete(jsResponse.toJSON());
        }else{
            // The reply is sent before the change is queued, so JavaScript learns of success
            // before the bar updates on the main thread.
            handler.complete(jsResponse.toJSON());
            titleAgent.setTitleBar(navigationBarTitleInfo);
        }
    } 

    @JavascriptInterface
    public void setNavigationLeftItemHidden(JSONObject  jsonObject, CompletionHandler handler){
        LogUtil.i(TAG,"修改导航栏左侧传递过来的数据是："+jsonObject);
        JsResponse<Object> jsResponse = new JsResponse<>();
        NavigationBarLeftInfo leftInfo = JsonUtil.fromJSON(jsonObject.toString(),NavigationBarLeftInfo.class);
        LogUtil.d(TAG,"leftInfo:"+leftInfo);

        // Same validation as settitlebar; here the change is queued before the reply, but since
        // posting only queues it, the bar still updates after the reply is sent.
        if(leftInfo == null){
            jsResponse.setCode("A400001");
            jsResponse.setDesc("params format error");
            handler.complete(jsResponse.toJSON());
        }else{
            titleAgent.setTitleBarLeft(leftInfo);
            handler.complete(jsResponse.toJSON());
        }
    }
}
