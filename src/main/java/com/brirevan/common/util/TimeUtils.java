package com.brirevan.common.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 按格式输出当前时间（以服务器时间为准）
     */
    public static String formatFromCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(SystemDateUtil.getCurrentDate());
    }
}
