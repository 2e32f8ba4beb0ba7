/*
 * Callback through which DateSelectView reports the selected year, month and day as one
 * CalendarData after a wheel change.
 */
package com.brirevan.widget.common.dateselectview.interfaces;

import com.brirevan.widget.common.dateselectview.CalendarData;

/**
 * {@link com.brirevan.widget.common.dateselectview.view.DateSelectView} 日期选择改变监听事件
 */
public interface OnDateChangedListener {

    void onDateChanged(CalendarData calendarData);

}
