package com.brirevan.watch.util;

import com.brirevan.log.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 按格式输出日期
 */
public class DateFormatUtil {
    private static final String TAG = "DateFormatUtil";

    /**
     * 当前时间按 pattern 输出
     */
    public static String format(String pattern) {
        return format(pattern, new Date());
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 毫秒时间戳按 pattern 输出
     */
    public static String transferLongToDate(String pattern, long millis) {
        return format(pattern, new Date(millis));
    }

    /**
     * yyyyMMdd 日期往前 days 天；日期无法解析时返回 null
     */
    public static String stringDateDecrease(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            LogUtil.w(TAG, "parse " + date, e);
        }
        return null;
    }
}
