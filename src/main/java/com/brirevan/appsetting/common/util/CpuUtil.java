package com.brirevan.appsetting.common.util;

import android.os.Build;

/**
 * CPU 类型
 */
public class CpuUtil {

    private CpuUtil() {
    }

    /**
     * 首选的 ABI，如 "arm64-v8a"
     */
    public static String getCpuType() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0) {
            return abis[0];
        }
        return Build.CPU_ABI;
    }
}
