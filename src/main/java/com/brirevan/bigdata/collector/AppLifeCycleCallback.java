/*
 * Tracks activities by class name in activityMap with the elapsedRealtime at which each entry was
 * stored, and refreshes the session id on resume once that time is older than sessionTimeout.
 * Resume and pause also feed ActivityInfoStack and optional page-duration tracking. Stop messages
 * MyHandler, which reads the same map and requests a report when it is empty and the app is in the
 * background, at most once per five minutes.
 */
package com.brirevan.bigdata.collector;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.brirevan.bigdata.collector.config.ConfigAgent;
import com.brirevan.bigdata.common.constants.Constants;
import com.brirevan.bigdata.common.utils.ForegroundAppUtil;
import com.brirevan.bigdata.report.ReportAgent;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听Activity的生命周期，拦截需要的事件
 *
 */
@TargetApi(14)
public class AppLifeCycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "BCLifecycleCallback";

    /**
     * Shared by reference with MyHandler, which only reads its size; an entry is added on create,
     * start or resume if absent and removed on stop or destroy.
     */
    private final Map<String, Long> activityMap = new HashMap<String, Long>();


    private Context mContext;
    private MyHandler mMyHandler;

    public AppLifeCycleCallback(Context context) {
        mContext = context.getApplicationContext();
        mMyHandler = new MyHandler(activityMap, mContext);
        activityMap.clear();
        if (Constants.isDebug) {
            LogUtil.i(TAG, "初始化参数");
        }

    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        boolean isDebug = Constants.isDebug;
        if (activity != null) {
            String key = activity.getClass().getName();
            if (!activityMap.containsKey(key)) {
                activityMap.put(key, SystemClock.elapsedRealtime());
            }

        }

    }


    @Override
    public synchronized void onActivityResumed(Activity activity) {
        boolean isDebug = Constants.isDebug;
        if (activity != null) {
            String key = activity.getClass().getName();
            ActivityInfoStack.resume(key);
            if (!activityMap.containsKey(key)) {
                activityMap.put(key, SystemClock.elapsedRealtime());
            } else {
                // Only an existing entry is compared, in milliseconds of elapsed realtime; the
                // stored time is not updated here, so it stays the time the entry was first added.
                if (SystemClock.elapsedRealtime() - activityMap.get(key) > ConfigAgent.getBehaviorConfig().sessionTimeout) {
                    SessionAgent.refreshSessionId();
                }
            }
            if (ConfigAgent.getBehaviorConfig().openActivityDurationTrack) {
                BehaviorCollector.getInstance().pageBegin(key);
            }
        }
    
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        boolean isDebug = Constants.isDebug;
        if (activity != null) {
            String key = activity.getClass().getName();
            ActivityInfoStack.pause(key);
            if (ConfigAgent.getBehaviorConfig().openActivityDurationTrack) {
                BehaviorCollector.getInstance().pageEnd(key);
            }
        }
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        boolean isDebug = Constants.isDebug;
        if (activity != null) {
            String key = activity.getClass().getName();
            // Keys are class names, so one entry stands for every instance of that activity class
            // and the first stop or destroy of any of them removes it.
            if (activityMap.containsKey(key)) {
                activityMap.remove(key);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        boolean isDebug = Constants.isDebug;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean isDebug = Constants.isDebug;
        if (activity != null) {
            String key = activity.getClass().getName();
            if (!activityMap.containsKey(key)) {
                activityMap.put(key, SystemClock.elapsedRealtime());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean isDebug = Constants.isDebug;
        if (activity != null) {
            String key = activity.getClass().getName();
            if (activityMap.containsKey(key)) {
                activityMap.remove(key);
            }
            // Sent after the removal so the handler sees the map without this activity; the
            // message code is not inspected by handleMessage.
            mMyHandler.sendEmptyMessage(1);
        }
    }


    static class MyHandler extends Handler {

        /**
         * Starts at 0, so the first empty-map check in the background reports at once; later ones
         * need more than DURATION = 300000 ms since the last report.
         */
        private long lastTime = 0;

        public static final int DURATION = 5 * 60 * 1000;

        private Map<String, Long> activityMap;

        private Context mContext;

        public MyHandler(Map<String, Long> activityMap, Context context) {
            this.activityMap = activityMap;
            mContext = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            // While other activities still have entries nothing happens, and an empty map alone is
            // not enough while the app is in the foreground.
            if (activityMap.size() == 0) {

                if (ForegroundAppUtil.isForegroundApp(mContext)) {
                    return;
                }

                long curTime = System.currentTimeMillis();
                if (curTime - lastTime > DURATION) {
                    lastTime = curTime;
                    ReportAgent.notifyReport(5);
                }
            }
        }
    }


}
