/*
 * Formats dates as text with SimpleDateFormat patterns; every helper ends in formatDate, which
 * builds a new formatter per call, so no formatter instance is shared between threads.
 */
package com.brirevan.im.core.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * date time util
 * 
 */
public class DateUtil
{

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Gives eight digits, year then month then day, with no separators.
     */
    public static final String DATE_PATTERN = "yyyyMMdd";


    public static String getNowDateTime()
    {
        return formatNow(DATE_TIME_PATTERN);
    }


    public static String formatDate(String datePattern, Date date)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        return dateFormat.format(date);
    }


    public static String formatMillis(String datePattern, long dateMillis)
    {
        return formatDate(datePattern, new Date(dateMillis));
    }


    public static String formatNow(String datePattern)
    {
        Date now = new Date();
        return formatDate(datePattern, now);
    }
}
