package com.brirevan.appsetting.common.util;

import android.os.Build;

import com.brirevan.appsetting.helper.util.AppUpdateUtil;

/**
 * 设备信息
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 升级接口使用的设备标识
     */
    public static String getDevice() {
        return AppUpdateUtil.getDevice();
    }

    public static boolean isOPPODevice() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
