package com.drabeza.watch.teacher.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内页面管理：记录本进程打开的Activity，崩溃时全部关闭后结束进程
 */
public class ProcessController {

    private static final String TAG = "ProcessController";

    private static final List<Activity> activities = new ArrayList<>();

    private static String processName;

    private static boolean registered;

    public static void init(Application application, String currentProcessName) {
        processName = currentProcessName;
        LogUtil.i(TAG, "init process:" + processName);
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * 关闭本进程所有页面并结束进程
     */
    public static void finishAll() {
        List<Activity> opened;
        synchronized (activities) {
            opened = new ArrayList<>(activities);
            activities.clear();
        }
        LogUtil.i(TAG, "finish all activities of " + processName + ": " + opened.size());
        for (Activity activity : opened) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
