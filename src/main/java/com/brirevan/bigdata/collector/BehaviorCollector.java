package com.brirevan.bigdata.collector;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.brirevan.bigdata.collector.config.BehaviorConfig;
import com.brirevan.bigdata.collector.config.ConfigAgent;
import com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr;
import com.brirevan.bigdata.collector.encapsulation.entity.event.ExceptionEvent;
import com.brirevan.bigdata.common.constants.Constants;
import com.brirevan.bigdata.common.constants.EType;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.bigdata.common.utils.UriUtils;
import com.brirevan.bigdata.report.ReportAgent;
import com.brirevan.log.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点采集：页面、点击、计数、自定义、异常和用户登录事件，经 UserBehaviorProvider 入库
 */
public class BehaviorCollector {

    private static final String TAG = "BehaviorCollector";

    private static final BehaviorCollector INSTANCE = new BehaviorCollector();

    /**
     * 页面名 → pageBegin 的 elapsedRealtime
     */
    private final Map<String, Long> pageStartTimes = new HashMap<>();

    private String userId;

    /**
     * init() of the application may run more than once; the callback is registered once
     */
    private static boolean lifecycleRegistered;

    private BehaviorCollector() {
    }

    public static BehaviorCollector getInstance() {
        return INSTANCE;
    }

    public void initUserInfo(UserAttr userAttr) {
        if (userAttr != null) {
            userId = userAttr.getUserId();
        }
    }

    /**
     * 登录：记下用户并记录一条登录事件
     */
    public void userSignIn(UserAttr userAttr) {
        initUserInfo(userAttr);
        Map<String, String> extend = new HashMap<>();
        if (userAttr != null) {
            extend.put("phoneNum", userAttr.getPhoneNum());
        }
        collect(EType.USER_SIGN_IN, "UserSignIn", null, 0, extend);
    }

    public void setFilterFunctions(String filterJson) {
        ConfigAgent.getBehaviorConfig().collectFilterConfig.setFilterFunctions(filterJson);
    }

    public void setChannelId(String appKey, String channelName) {
        ConfigAgent.getBehaviorConfig().appKey = appKey;
        ConfigAgent.getBehaviorConfig().channelName = channelName;
    }

    public synchronized void pageBegin(String pageName) {
        pageStartTimes.put(pageName, SystemClock.elapsedRealtime());
    }

    /**
     * 记录一条页面事件，时长为 pageBegin 到现在；没有 pageBegin 时不记录
     */
    public synchronized void pageEnd(String pageName) {
        Long start = pageStartTimes.remove(pageName);
        if (start == null) {
            return;
        }
        collect(EType.PAGE, pageName, null, SystemClock.elapsedRealtime() - start, null);
    }

    public void clickEvent(String functionName, String moduleName, Map<String, String> extend) {
        collect(EType.CLICK, functionName, moduleName, 0, extend);
    }

    public void countEvent(String functionName, String moduleName, long duration, Map<String, String> extend) {
        collect(EType.COUNT, functionName, moduleName, duration, extend);
    }

    public void customEvent(String functionName, String moduleName, Map<String, String> extend) {
        collect(EType.CUSTOM, functionName, moduleName, 0, extend);
    }

    public void exceptionEvent(ExceptionEvent event) {
        Map<String, String> extend = new HashMap<>();
        extend.put("reason", event.reason);
        extend.put("stack", event.stack);
        collect(EType.EXCEPTION, event.functionName, null, 0, extend);
    }

    public void onCrash(Throwable throwable) {
        ExceptionEvent event = new ExceptionEvent();
        event.functionName = "Crash";
        event.reason = String.valueOf(throwable);
        event.stack = Log.getStackTraceString(throwable);
        exceptionEvent(event);
    }

    /**
     * 立即上报（即时模式）
     */
    public void realTime2Upload() {
        ReportAgent.doReportRealTime();
    }

    private void collect(int eventType, String functionName, String moduleName, long duration, Map<String, String> extend) {
        Context context = ContextUtils.getContext();
        if (context == null) {
            LogUtil.w(TAG, "not initialised, drop event " + functionName);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", Constants.STATUS_NOT_REPORT);
        values.put("eventType", eventType);
        values.put("functionName", functionName);
        values.put("moduleName", moduleName);
        BehaviorConfig config = ConfigAgent.getBehaviorConfig();
        values.put("packageName", config.hostAppId != null ? config.hostAppId : context.getPackageName());
        values.put("trigTime", System.currentTimeMillis());
        values.put("duration", duration);
        values.put("sessionId", SessionAgent.getSessionId());
        values.put("userId", userId);
        if (extend != null) {
            values.put("extend", new JSONObject(extend).toString());
        }
        try {
            context.getContentResolver().insert(UriUtils.getUserBehaviorUri(), values);
        } catch (Exception e) {
            LogUtil.e(TAG, "insert behavior failed:" + values, e);
        }
    }

    public static class Builder {

        private final Context context;
        private final BehaviorConfig config = ConfigAgent.getBehaviorConfig();
        private boolean debugMode;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setHostAppId(String hostAppId) {
            config.hostAppId = hostAppId;
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            config.deviceType = deviceType;
            return this;
        }

        public Builder openActivityDurationTrack(boolean open) {
            config.openActivityDurationTrack = open;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * 保存上下文，并在主线程上给 Application 注册一次页面生命周期的采集
         */
        public BehaviorCollector build() {
            Constants.isDebug = debugMode;
            ContextUtils.setContext(context);
            if (context instanceof Application && !lifecycleRegistered) {
                // build() may run on a worker thread; the callback's handler needs the main Looper
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!lifecycleRegistered) {
                            ((Application) context).registerActivityLifecycleCallbacks(new AppLifeCycleCallback(context));
                            lifecycleRegistered = true;
                        }
                    }
                });
            }
            return INSTANCE;
        }
    }
}
