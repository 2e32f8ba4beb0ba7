package com.brirevan.widget.common.dateselectview;

/**
 * 选中的日期（月份 1~12）
 */
public class CalendarData {

    public final int year;
    public final int month;
    public final int day;

    public CalendarData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
