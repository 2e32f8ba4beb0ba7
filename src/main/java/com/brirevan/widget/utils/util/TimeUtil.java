package com.brirevan.widget.utils.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日历计算
 */
public class TimeUtil {

    /**
     * 某年某月（1~12）的天数
     */
    public static int getSumOfDayInMonth(int year, int month) {
        Calendar calendar = new GregorianCalendar(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
