/*
 * Answers questions about the running app through ActivityManager and PackageManager: which
 * process a pid belongs to, whether a given process hosts PushService, whether the app's main
 * process is in the foreground, whether a service is running, and where an Activity sits in the
 * running tasks. Every method is static and stateless and fetches the system service from the
 * passed Context on each call. Each method answers null or false when that service or its list is
 * null. Nothing needs calling first, and no state is shared between calls.
 */
package com.brirevan.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.brirevan.im.core.push.PushService;
import com.brirevan.log.LogUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AppUtil {

    /**
     * Scans the running app process list for an entry with a matching pid and returns its
     * processName. Returns null when there is no ActivityManager, when the list is null, or when
     * no entry has that pid.
     */
    @Nullable
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 获取当前进程名称
     */
    @Nullable
    public static String getCurProcessName(Context context) {
        // Same lookup as getProcessName, applied to the calling process's own pid from
        // Process.myPid().
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 判断指定进程是否为Push进程
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @param appProcessName 进程名
     */
    public static boolean isPushProcess(Context context, String packageName, String appProcessName) {
        // Resolves the explicit PushService intent from createServiceIntent, passing the flag
        // value 32 as given, and compares the resolved service's declared process name with
        // appProcessName. For example, if the service resolves in a process named "app:push",
        // passing "app:push" gives true while passing "app" gives false; no resolution also gives
        // false.
        ResolveInfo resolveInfo = context.getPackageManager().resolveService(createServiceIntent(context, packageName), 32);
        if (resolveInfo != null) {
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            if (serviceInfo != null && serviceInfo.processName.equals(appProcessName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The component pairs the packageName argument with PushService's class name, while setPackage
     * uses the caller's own package, and the action string matches that class name.
     * FLAG_INCLUDE_STOPPED_PACKAGES keeps packages in the stopped state eligible for matching.
     */
    private static Intent createServiceIntent(Context context, String packageName) {
        Intent serviceIntent = new Intent();
        serviceIntent.setPackage(context.getPackageName());
        serviceIntent.setComponent(new ComponentName(packageName, PushService.class.getName()));
        serviceIntent.setAction("com.brirevan.im.core.push.PushService");
        serviceIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return serviceIntent;
    }

    /**
     * 应用是否在后台运行
     */
    public static boolean isAppRunOnBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return false;
        }

        // Only the process whose name equals the package name, the main process, is checked; other
        // processes of the app are ignored.
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        // Stays false when no process with the package name is found, so the app then counts as
        // not in the background.
        boolean isRunodBackground = false;

        for (RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
            if (runningAppProcessInfo.processName.equals(context.getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND counts as background, so for
                // example IMPORTANCE_VISIBLE gives true.
                isRunodBackground = (RunningAppProcessInfo.IMPORTANCE_FOREGROUND != runningAppProcessInfo.importance);
                break;
            }
        }

        return isRunodBackground;
    }

    /**
     * 是否应用服务在运行
     */
    public static boolean isServiceRunning(Context context, Class<?> clz) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return false;
        }

        // Integer.MAX_VALUE asks for the whole running service list rather than a capped number; a
        // null or empty list gives false.
        List<RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        if (serviceList == null || serviceList.size() <= 0) {
            return false;
        }

        boolean isRunning = false;
        for (int i = 0; i < serviceList.size(); i++) {
            // Matches on class name only, so a service with that class name in any package counts
            // as running.
            if (serviceList.get(i).service.getClassName().toString()
                    .equals(clz.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 是否应用服务在运行
     */
    public static boolean isServiceRunning(Context context, String packageName, String className) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return false;
        }

        List<RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        if (serviceList == null || serviceList.size() <= 0) {
            return false;
        }

        boolean isRunning = false;
        for (int i = 0; i < serviceList.size(); i++) {
            ComponentName componentName = serviceList.get(i).service;
            // Both the class name and the package name must match, unlike the overload taking a
            // Class.
            if (componentName.getClassName().equals(className)
                    && componentName.getPackageName().equals(packageName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 指定的Activity是否位于栈顶
     */
    public static boolean isTopActivity(Context context, Class<?> clz) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return false;
        }

        // Only the first task is requested, and its topActivity is compared by class name with
        // clz; anything else gives false.
        List<RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);

        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            LogUtil.i("top activity name:" + topActivity.getClassName());
            if (topActivity.getClassName().equals(clz.getName())) {
                return true;
            }
        } else {
            LogUtil.w("RunningTaskInfo list is null.");
        }

        return false;
    }

    /**
     * 栈中是否包含指定的Activity
     */
    public static boolean isContainActivity(Context context, Class<?> clz) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return false;
        }

        List<RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(Integer.MAX_VALUE);

        // Each task is checked only at its base and top activity, so an Activity in the middle of
        // a task is not found. For a task A, B, C, asking for B gives false.
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            for (RunningTaskInfo taskInfo : runningTaskInfos) {
                ComponentName baseActivity = taskInfo.baseActivity;
                if (baseActivity.getClassName().equals(clz.getName())) {
                    return true;
                }
                ComponentName topActivity = taskInfo.topActivity;
                if (topActivity != null && topActivity.getClassName().equals(clz.getName())) {
                    return true;
                }
            }
        } else {
            LogUtil.w("RunningTaskInfo list is null.");
        }

        return false;
    }

    /**
     * 指定的Activity是否位于栈底
     */
    public static boolean isBottomActivity(Context context, Class<?> clz) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return false;
        }

        // Up to 100 tasks are requested, but only the first entry's baseActivity, the root of that
        // task, is compared with clz.
        List<RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(100);

        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ComponentName baseActivity = runningTaskInfos.get(0).baseActivity;
            LogUtil.i("base activity name:" + baseActivity.getClassName());
            if (baseActivity.getClassName().equals(clz.getName())) {
                return true;
            }
        }

        return false;
    }
}
