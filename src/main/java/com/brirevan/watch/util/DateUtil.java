package com.brirevan.watch.util;

import com.brirevan.log.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析
 */
public class DateUtil {
    private static final String TAG = "DateUtil";
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String format() {
        return format(DEFAULT_PATTERN, new Date());
    }

    /**
     * 按 pattern 格式化；date 为空时返回 null
     */
    public static String format(String pattern, Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 按 pattern 解析；解析失败时返回 null
     */
    public static Date getFormatDateTime(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            LogUtil.w(TAG, "parse " + date + " with " + pattern, e);
        }
        return null;
    }
}
