package com.brirevan.common.util.time;

import android.content.Context;
import android.text.format.DateFormat;

import com.brirevan.common.R;
import com.brirevan.common.util.SystemDateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 聊天列表里的消息时间：今天只显示时分，昨天显示“昨天 时分”，今年显示月日时分，更早显示年月日时分
 */
public class DateUtil {

    public static String getShowTime(Context context, Long timeMillis) {
        if (timeMillis == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        now.setTime(SystemDateUtil.getCurrentDate());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        String hourMinute = DateFormat.format("HH:mm", time).toString();
        if (sameDay(now, time)) {
            return hourMinute;
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, time)) {
            return context.getString(R.string.common_time_yesterday) + " " + hourMinute;
        }
        String pattern = now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                ? DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), "MMdd")
                : DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), "yyyyMMdd");
        return DateFormat.format(pattern, new Date(timeMillis)) + " " + hourMinute;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
