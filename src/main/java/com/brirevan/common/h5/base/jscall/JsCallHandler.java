/*
 * Dispatches JavaScript calls to Java. callHandler looks up the JsApi registered under the call
 * name, finds a method of the same name taking (JSONObject, CompletionHandler), and invokes it.
 * The callback key is stripped from the JSON arguments and passed to MyCompleteHandler, which
 * calls that JavaScript function with the result. The synchronous return is always an empty JSON
 * object, so results reach the page only through the callback.
 */
package com.brirevan.common.h5.base.jscall;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.brirevan.common.h5.base.CustomWeb;
import com.brirevan.common.h5.base.js.JsLoader;
import com.brirevan.log.LogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsCallHandler {

    private static final String BRIDGE_NAME = "_dsbridge";
    public static final String CALLBACK = "callback";
    private static final String TAG = "JsCallHandler";
    /**
     * Several names may share one JsApi, and each name is also the Java method name looked up on
     * it.
     */
    private Map<String, JsApi> mHandlerMap;
    private CustomWeb mCustomWeb;

    public JsCallHandler(CustomWeb customWeb) {
        mHandlerMap = new HashMap<>();
        this.mCustomWeb = customWeb;
    }


    //将所有JsApi对象的操作目标watchId设置为指定值
    public void setAssignWatchId(String watchId) {
        Collection<JsApi> values = mHandlerMap.values();
        for (JsApi jsApi : values) {
            jsApi.setAssignWatchId(watchId);
        }
    }

    public void addJavascriptInterface(WebView webView) {
        // Until this runs the page cannot reach callHandler; JavaScript sees this object as
        // window._dsbridge.
        webView.addJavascriptInterface(this, BRIDGE_NAME);
    }

    /**
     * 添加Java端方法，
     *
     * @param apiMaps 调用名与JsApi对象的映射表，在方法与js交互时使用
     */
    public void addMethod(Map<String, JsApi> apiMaps) {
        //多个调用名可能对应同一个JsApi，所以再创建一个容器防止初始化jsapi多次
        Set<JsApi> hashset = new HashSet<JsApi>();
        if (apiMaps != null) {
            for (Map.Entry<String, JsApi> apiobj : apiMaps.entrySet()) {
                hashset.add(apiobj.getValue());
                mHandlerMap.put(apiobj.getKey(), apiobj.getValue());
            }
        }
        LogUtil.w("hashset = " + hashset.size());
        // Attaching happens once per distinct JsApi after all names are mapped, so init does not
        // repeat within one call.
        for (JsApi jsApi:hashset){
            //全部绑定CustomWeb
            jsApi.attachCustomWeb(mCustomWeb);
        }
    }

    /**
     * Null or empty input is ignored. Each call attaches again, so adding the same JsApi in two
     * calls runs its init twice.
     */
    public void addMethod(String[] jsNames, JsApi jsApi) {
        if (jsNames != null && jsNames.length > 0 && jsApi != null) {
            //绑定customweb
            jsApi.attachCustomWeb(mCustomWeb);
            for (String jsName : jsNames) {
                mHandlerMap.put(jsName, jsApi);
            }
        }
    }

    public void addMethod(String jsName, JsApi jsApi) {
        if (!TextUtils.isEmpty(jsName) && jsApi != null) {
            jsApi.attachCustomWeb(mCustomWeb);
            mHandlerMap.put(jsName, jsApi);
        }
    }


    public void deleteMethod(Map<String, JsApi> apiMaps) {
        if (apiMaps != null) {
            for (Map.Entry<String, JsApi> apiobj : apiMaps.entrySet()) {
                // Only the keys are used; the values in the passed map are ignored.
                mHandlerMap.remove(apiobj.getKey());
            }
        }
    }

    public void deleteMethod(String[] jsNames) {
        if (jsNames != null && jsNames.length > 0) {
            for (String jsName : jsNames) {
                mHandlerMap.remove(jsName);
            }
        }
    }

    public void deleteMethod(String jsName) {
        if (!TextUtils.isEmpty(jsName)) {
            mHandlerMap.remove(jsName);
        }
    }


    /**
     * WebView runs this on its JavaScript bridge thread, not the UI thread, so target methods run
     * there too.
     */
    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Keep
    public String callHandler(String methodName, String argsJson) {
        //Java对象容器
        Object handler = mHandlerMap.get(methodName);
        JSONObject retnull = new JSONObject();
        if (handler == null) {
            LogUtil.e(TAG, "此方法" + methodName + "不在可调用的方法列表中!");
            return retnull.toString();
        }
        try {
            CallHandlerBean callHandlerBean = buildCallHandlerBean(handler, methodName, argsJson);
            Method methodObj = callHandlerBean.getMethod();
            // buildCallHandlerBean returns a bean without a method instead of throwing, so parse
            // and lookup failures both end here.
            if (methodObj == null) {
                LogUtil.e(TAG, "此方法 " + methodName + " 没有实现");
                return retnull.toString();
            }
            //调用反射方法并执行
            JavascriptInterface accessible = methodObj.getAnnotation(JavascriptInterface.class);
            // The target method itself must also carry @JavascriptInterface; the right signature
            // alone is not enough.
            if (accessible != null){
                methodObj.setAccessible(true);
                // Each call gets its own MyCompleteHandler bound to that call's callback name.
                methodObj.invoke(callHandlerBean.getCallHandler(), callHandlerBean.getArgs(),
                        new MyCompleteHandler(mCustomWeb.getJsLoader(),
                                callHandlerBean.getCallBack()));
            }else {
                LogUtil.e(TAG, "此方法 " + methodName + " 没有使用JavascriptInterface注解");
            }
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, e);
        } catch (InvocationTargetException e) {
            LogUtil.e(TAG, "反射调用失败", e);
        }
        return retnull.toString();
    }

    /**
     * 反射调用的参数准备
     */
    private CallHandlerBean buildCallHandlerBean(Object handler, String methodName,
            String argsJson) {
        CallHandlerBean callHandlerBean = new CallHandlerBean();
        try {
            // The whole text must be a JSON object. For example, {"id":1,"callback":"cb1"} gives
            // callBack cb1 and args {"id":1}; arrays and bare values are rejected.
            Object args = new JSONTokener(argsJson).nextValue();
            if (args instanceof JSONObject) {
                // getString throws JSONException when callback is absent, so such a call ends with
                // no method set.
                String callBack = ((JSONObject) args).getString(CALLBACK);
                ((JSONObject) args).remove(CALLBACK);
                // getDeclaredMethod searches only the handler's own class, so a method inherited
                // from a superclass is not found.
                Method methodObj = handler.getClass()
                        .getDeclaredMethod(methodName, JSONObject.class, CompletionHandler.class);

                callHandlerBean.setMethod(methodObj);
                callHandlerBean.setCallBack(callBack);
                callHandlerBean.setArgs(args);
                callHandlerBean.setCallHandler(handler);
                return callHandlerBean;
            } else {
                LogUtil.e(TAG, "参数非jsonObject格式");
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json解析失败", e);
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "获取映射Method失败", e);
        }
        return callHandlerBean;
    }


    static class MyCompleteHandler implements CompletionHandler {

        String callback;
        private JsLoader mJsLoader;

        public MyCompleteHandler(JsLoader jsLoader, String callback) {
            this.mJsLoader = jsLoader;
            this.callback = callback;
        }

        @Override
        public void complete(JSONObject retValue) {
            callBack(retValue);
        }

        @Override
        public void complete(String retValue) {
            callBack(retValue);
        }

        private void callBack(Object retValue) {
            try {
                // URL-encoding keeps quotes and newlines intact inside the double-quoted script
                // literal. The + signs are replaced because decodeURIComponent does not turn +
                // into a space: "a b" encodes to a+b, which becomes a%20b. The decoded text is
                // then parsed with JSON.parse.
                String jsValue = String.format("JSON.parse(decodeURIComponent(\"%s\"))",
                        URLEncoder.encode(retValue.toString(), "UTF-8").replaceAll("\\+", "%20"));
                // For callback cb1 this builds cb1(JSON.parse(...));delete window.cb1, so the
                // page's global callback is removed once it has run.
                String script = String.format("%s(%s);delete window.%s", callback, jsValue, callback);
                mJsLoader.callJs(script);

            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "编码失败", e);
            }
        }
    }

}
