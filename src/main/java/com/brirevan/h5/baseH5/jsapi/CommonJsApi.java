/*
 * Serves the basic calls a web page makes through the JavaScript bridge: showing a toast, reading
 * device model, brand and app version, reading the network state, writing page logs through the
 * app logger, and passing back-key and back-navigation requests to a NavigationCallback. Each
 * implemented bridge method takes the page's JSON argument, acts on it, and answers once by
 * passing the JSON of a JsResponse to CompletionHandler.complete. createJsApiMap builds one shared
 * instance, gives it the callback, and maps every name in JsMethodNames.ALL_METHODS to it. The two
 * navigation methods answer with a failure response unless a callback was set before the page
 * calls them.
 */
package com.brirevan.h5.baseH5.jsapi;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.brirevan.common.h5.base.jscall.CompletionHandler;
import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.component.core.Router;
import com.brirevan.h5.bean.JsLog;
import com.brirevan.h5.bean.ToastData;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.h5.util.JsResponseUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.widget.phone.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * {@link JsApi}实现类
 * 主要提供H5基本api的实现
 */
public class CommonJsApi extends JsApi{
    private static final String TAG = "Hawaii";
    /**
     * Compared against the page's action value in navigationBarBack; any other value, including a
     * missing one, means going back one page instead of exiting.
     */
    private static String ACTION_FINISH = "finish";
    private static final String NEW_WATCH_WIFI_ACTIVITY = "NewWatchWifiActivity";
    private static final String CLASS_MODE_ACTIVITY = "ClassModeActivity";
    private static final String SCHOOL_GUARD = "SchoolGuard";
    /**
     * Set through setNavigationCallback, which createJsApiMap calls; while it is null,
     * webBackControl and navigationBarBack answer with a failure response and change nothing.
     */
    private NavigationCallback navigationCallback;

    /**
     * Bridge method names that createJsApiMap registers against this object; each string equals
     * the name of a method declared in this class, so a renamed method needs its entry changed
     * here too.
     */
    interface JsMethodNames {
        String SERVICE_ACCOUNT_OPEN_ID = "getServiceAccountOpenId";
        String GET_OPEN_ID = "getOpenId";
        String TOAST_METHOD = "toastMethod";
        String GET_APPDATA = "getAppData";
        String WEB_BACK_CONTROL = "webBackControl";
        String NAVIGATION_BAR_BACK = "navigationBarBack";
        String OPEN_URL = "openURL";
        String GET_NETWORK = "getNetWork";
        String JS_LOG = "jsLog";

        /**
         * The list createJsApiMap iterates; a name left out of it is never added to the map.
         */
        String[] ALL_METHODS = {
                SERVICE_ACCOUNT_OPEN_ID,
                GET_OPEN_ID,
                TOAST_METHOD,
                GET_APPDATA,
                WEB_BACK_CONTROL,
                NAVIGATION_BAR_BACK,
                OPEN_URL,
                GET_NETWORK,
                JS_LOG
        };
    }

    public CommonJsApi(String name) {
        super(name);
    }

    public CommonJsApi(){
        super();
    }

    public void setNavigationCallback(CommonJsApi.NavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    /**
     * Implemented by the page host: webBackControl calls setWebBackControl, and navigationBarBack
     * calls either exit or goBack.
     */
    public interface NavigationCallback {
        /**
         * webBackControl sets whether the web page controls the back key
         */
        void setWebBackControl(boolean isH5Control);

        /**
         * navigationBarBack back to last page
         */
        void goBack();

        /**
         * navigationBarBack exit the webpage
         */
        void exit();
    }

    @Override
    public void init() {

    }

    /**
     * 按照js传来的数据展示Toast
     * @param jsonObject toast数据
     * @param handler 回调
     */
    @JavascriptInterface
    public void toastMethod(JSONObject jsonObject, CompletionHandler handler) {
        LogUtil.i(TAG, "toastMethod --> jsonObject : " + jsonObject);
        // A null parse result is treated as bad parameters and answered with paramsInvalid,
        // without showing anything.
        ToastData toastData = JsonUtil.fromJSON(jsonObject.toString(), ToastData.class);
        JsResponse jsResponse;
        if (null == toastData) {
            jsResponse = JsResponseUtil.paramsInvalid();
            handler.complete(jsResponse.toJSON());
        } else {
            showToast(toastData);
            jsResponse = JsResponseUtil.successResponse();
            handler.complete(jsResponse.toJSON());
        }
    }

    /**
     * 展示Toast
     * lengthType为2时短时显示，其余长时显示
     * @param toastData toast数据
     */
    private void showToast(ToastData toastData) {
        String msg = toastData.getMsg();
        // Only the SHORT_TOAST length type gives a short toast; any other value, including an
        // unset one, falls to the long toast.
        if (toastData.getLengthType() == ToastData.SHORT_TOAST) {
            ToastUtil.toastNormal(msg, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.toastNormal(msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * 返回给Js的数据为：
     *{
     "model":"...",
     "brand":"...",
     "version":"..."
     }
     * @param jsonObject Js传递过来的数据
     * @param handler 回调
     */
    @JavascriptInterface
    public void getAppData(JSONObject jsonObject, CompletionHandler handler) {
        LogUtil.i(TAG, "getAppData --> jsonObject : " + jsonObject);
        // The response is built by hand with code 000001 and desc success, the same pair the other
        // files use for success, rather than through JsResponseUtil.
        JsResponse jsResponse = new JsResponse();
        jsResponse.setCode("000001");
        jsResponse.setDesc("success");

        Map<String, String> result = new HashMap<>();
        // The values are read again on each call and reach the page in data under the keys model,
        // brand and version.
        String model = com.brirevan.common.util.DeviceUtil.getPhoneModel();
        String brand = DeviceUtil.getPhoneBrand();
        String version = VersionUtil.getFormatVersionName();
        result.put("model", model);
        result.put("brand", brand);
        result.put("version", version);
        LogUtil.i(TAG, "getAppData --> setResult : " + result);

        jsResponse.setData(result);
        handler.complete(jsResponse.toJSON());
    }

    /**
     * 参数格式:
     * Js传递的数据为：
     *{backCtr:true}
     * @param jsonObject Js传递过来的数据
     * @param handler 回调
     */
    @JavascriptInterface
    public void webBackControl(final JSONObject jsonObject, final CompletionHandler handler) {
        LogUtil.i(TAG, "webBackControl --> jsonObject : " + jsonObject);
        // backCtr is read before the callback is checked, so the value is parsed even when the
        // call ends in a failure response.
        boolean isH5Control = (Boolean) JsonUtil.get(jsonObject.toString(), "backCtr");
        JsResponse jsResponse;
        if (null != navigationCallback) {
            navigationCallback.setWebBackControl(isH5Control);
            jsResponse = JsResponseUtil.successResponse();
            handler.complete(jsResponse.toJSON());
        } else {
            jsResponse = JsResponseUtil.failureResponse();
            handler.complete(jsResponse.toJSON());
        }
    }

    /**
     * action为finish时退出页面，否则返回上一页
     */
    @JavascriptInterface
    public void navigationBarBack(final JSONObject jsonObject, final CompletionHandler handler) {
        LogUtil.i(TAG, "navigationBarBack --> jsonObject : " + jsonObject);
        // The action may be absent; because equals is called on ACTION_FINISH, a null action takes
        // the goBack branch, e.g. {action:"finish"} exits while {} goes back.
        String action = (String) JsonUtil.get(jsonObject.toString(), "action");
        JsResponse jsResponse;
        if (null != navigationCallback) {
            if (ACTION_FINISH.equals(action)) {
                navigationCallback.exit();
            } else {
                navigationCallback.goBack();
            }
            jsResponse = JsResponseUtil.successResponse();
            handler.complete(jsResponse.toJSON());
        } else {
            jsResponse = JsResponseUtil.failureResponse();
            handler.complete(jsResponse.toJSON());
        }
    }

    @JavascriptInterface
    public void getNetWork(JSONObject jsonObject, CompletionHandler handler) {
        LogUtil.i(TAG, "getNetWork --> jsonObject : " + jsonObject);
        Map<String, String> result = new HashMap<>();
        // The state is whatever string NetworkUtil reports for the application context, and it is
        // passed to the page unchanged under the key state.
        String state = NetworkUtil.getNetworkState(Router.getApplicationContext());
        LogUtil.i(TAG, "getNetWork --> state : " + state);
        result.put("state", state);

        JsResponse jsResponse = new JsResponse();
        jsResponse.setCode("000001");
        jsResponse.setDesc("success");
        jsResponse.setData(result);
        handler.complete(jsResponse.toJSON());
    }

    /**
     * 统一的日志打印 将JS日志打印出来
     * type: 0 debug, 1 error, 2 warn, 3 info
     * @param jsonObject 日志数据
     * @param handler 回调
     */
    @JavascriptInterface
    public void jsLog(JSONObject jsonObject, CompletionHandler handler) {
        LogUtil.i(TAG, "jsLog --> jsonObject : " + jsonObject);
        // The page chooses the tag, the level and the message, so the page's text is written under
        // the page's own tag rather than under TAG.
        JsLog jsLog = JsonUtil.fromJSON(jsonObject.toString(), JsLog.class);
        if (null == jsLog) {
            JsResponse jsResponse = JsResponseUtil.paramsInvalid();
            handler.complete(jsResponse.toJSON());
        } else {
            int type = jsLog.getType();
            switch (type) {
                case 0:
                    LogUtil.d(jsLog.getTag(), jsLog.getMsg());
                    break;
                case 1:
                    LogUtil.e(jsLog.getTag(), jsLog.getMsg());
                    break;
                case 2:
                    LogUtil.w(jsLog.getTag(), jsLog.getMsg());
                    break;
                case 3:
                    LogUtil.i(jsLog.getTag(), jsLog.getMsg());
                    break;
                // Types outside 0 to 3, e.g. 7, are logged at debug level like type 0 instead of
                // being rejected.
                default:
                    LogUtil.d(jsLog.getTag(), jsLog.getMsg());
            }
            JsResponse jsResponse = JsResponseUtil.successResponse();
            handler.complete(jsResponse.toJSON());
        }
    }

    /**
     * Every name maps to the same instance, so all nine bridge methods share one navigation
     * callback; each call builds a new, separate instance and map.
     */
    public static Map<String, JsApi> createJsApiMap(CommonJsApi.NavigationCallback navigationCallback) {
        Map<String, JsApi> map = new HashMap<>();
        CommonJsApi commonJsApi = new CommonJsApi();
        commonJsApi.setNavigationCallback(navigationCallback);
        for (String name : JsMethodNames.ALL_METHODS) {
            map.put(name, commonJsApi);
        }
        return map;
    }

    @JavascriptInterface
    public void getServiceAccountOpenId(JSONObject jsonObject, CompletionHandler handler) {

    }

    @JavascriptInterface
    public void getOpenId(JSONObject jsonObject, CompletionHandler handler) {

    }

    @JavascriptInterface
    public void openURL(JSONObject jsonObject, CompletionHandler handler) {

    }

}
