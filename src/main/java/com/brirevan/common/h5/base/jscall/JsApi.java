/*
 * Base for objects whose annotated methods JavaScript calls through the bridge. The dispatcher
 * binds each instance to a CustomWeb with attachCustomWeb, which fills in the activity and the
 * application context and then runs the subclass init. getWatchId picks the id an operation
 * targets: an explicitly assigned id wins, otherwise the current one is used.
 */
package com.brirevan.common.h5.base.jscall;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.h5.base.CustomWeb;
import com.brirevan.log.LogUtil;

/**
 *  所有{@link JsApi}子类通过注解JavascriptInterface添加的方法，第一个参数是JSONObject对象，
 *  表示js端传来的参数，第二个参数是{@link CompletionHandler}对象表示异步调用的结果回调。
 *  所有异步调用结果必须通过{@link CompletionHandler#complete(String)}或者{@link CompletionHandler#complete(JSONObject)}
 *  的方式传递给js端，否则js端无法接收到调用结果。
 *  子类内部无需注入handler，通过框架通过反射调用。
 */
public abstract class JsApi {

    protected static final String TAG = "JsApi";

    protected Activity mActivity;

    protected Context mApplicationContext;

    //父mCustomWeb,供子类调用方法
    protected CustomWeb mCustomWeb;

    private String currentWatchId;

    private String assignWatchId;


    /**
     *
     * @param watchId 如果传一个watchid,则jsapi客户端操作只对这个id生效；
     *                如果该参数为空，则使用当前的watchId
     */
    public JsApi(String watchId) {
        assignWatchId = watchId;
        LogUtil.i(TAG, "JsApi assignWatchId : " + watchId);
    }

    public JsApi() {
        this(null);
    }

    /**
     * 框架绑定CustomWeb，子类不用模仿，无需继承
     */
    public void attachCustomWeb(CustomWeb customWeb) {
        mCustomWeb = customWeb;
        // Order matters here: the activity must come from the CustomWeb before the application
        // context can be read from it, and init runs last so subclasses see every field set.
        mActivity = mCustomWeb.getActivity();
        mApplicationContext = mActivity.getApplicationContext();
        currentWatchId = "";
        init();
    }

    public void setAssignWatchId(String watchId) {
        assignWatchId = watchId;
        LogUtil.i(TAG, "setAssignWatchId assignWatchId : " + assignWatchId);
    }


    protected String getWatchId() {
        // A null or empty assigned id falls back to currentWatchId, which is null before
        // attachCustomWeb and an empty string after it.
        if (TextUtils.isEmpty(assignWatchId)) {
            return currentWatchId;
        }
        return assignWatchId;
    }

    public String getAssignWatchId() {
        return assignWatchId;
    }



    /**
     * 初始化方法，相当于构造函数，都是在mCustomWeb初始化之后完成。可以在此方法里，完成数据库和用户信息读取等
     */
    public abstract void init();
}
