package com.brirevan.bigdata.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ForegroundAppUtil {

    private ForegroundAppUtil() {
    }

    /**
     * 本应用的进程是否处于前台
     */
    public static boolean isForegroundApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (packageName.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
