package com.brirevan.im.core.common.config;

import android.app.Application;

/**
 * 推送宿主配置：本模块运行在手机端（平台 1），PushService 由运行本进程的应用自己承载
 */
public class PushHostConfig {

    private static final int PLATFORM_PHONE = 1;

    public static int getPlatForm() {
        return PLATFORM_PHONE;
    }

    /**
     * 宿主包名：主进程名即应用包名，推送进程名带 ":" 后缀
     */
    public static String getHostPkg() {
        String processName = Application.getProcessName();
        if (processName == null) {
            return null;
        }
        int index = processName.indexOf(':');
        return index < 0 ? processName : processName.substring(0, index);
    }
}
