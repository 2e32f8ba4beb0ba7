package com.brirevan.data.common.util;

import android.os.Environment;

/**
 * 外部存储状态
 */
public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
