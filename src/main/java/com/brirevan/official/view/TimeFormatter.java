/*
 * Turns a millisecond timestamp into a display string relative to the current date from
 * SystemDateUtil, choosing the layout by whether isChina reports a zh-CN or zh-HK language.
 * getShowTime compares the timestamp with today's, yesterday's and this week's Monday midnight and
 * picks a format. For recent times in the Chinese layout, getformatTime and getWeekName add a
 * time-of-day label and a weekday name. The isSameDay and isSameYear overloads go from long to
 * Date to Calendar, and the Date and Calendar forms throw IllegalArgumentException on null.
 */
package com.brirevan.official.view;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brirevan.common.R;
import com.brirevan.common.util.ResUtil;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.common.util.SystemLanguageUtil;
import com.brirevan.component.core.Router;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @desc 格式化时间
 */
public class TimeFormatter {

	/**
	 * 获取展示的时间
	 * @param timeStamp
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
    public static String getShowTime(Context mContext, long timeStamp) {
		// A zero timestamp is treated as "no time" and yields an empty string before any date
		// work.
		if (timeStamp == 0) {
			return "";
		}
		String showTime;
		long thisWeekMonday = 0;
		long yesterday = 0;
		long today = 0;
		today = getTodayZeroTime();
		thisWeekMonday = getThisWeekMondayZeroTime();
		yesterday = getYesterdayZeroTime();
		boolean sameYear = isSameYear(SystemDateUtil.getCurrentDate().getTime(), timeStamp);
		// The branches compare with strict greater-than, and they are checked newest first. So the
		// first boundary that the timestamp passes decides the layout.
		if (isChina()) {
			if (timeStamp > today) {
				showTime = getformatTime(mContext, timeStamp, 0);
			} else if (timeStamp > yesterday) {
				showTime = ResUtil.getString(mContext, R.string.yesterday_with_space) + getformatTime(mContext, timeStamp, 1);
			} else if (timeStamp > thisWeekMonday) {
				// The day count shifts the timestamp forward onto today, so getformatTime can
				// reuse today's period boundaries. For example, a time 38 hours before today's
				// midnight gives (38h - 1ms) / 24h = 1, plus 1 = 2. Adding 2 days lands at 10:00
				// today. The -1 ms keeps a time that falls exactly on a midnight from counting one
				// day too many.
				showTime = getWeekName(mContext, new Date(timeStamp)) + " " + getformatTime(mContext, timeStamp, (int) ((today - timeStamp - 1) / 86400000L + 1));
			} else if (sameYear) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(ResUtil.getString(mContext, R.string.chat_date_format_normal));
				showTime = dateFormat.format(new Date(timeStamp));
			} else {
				// For a past year, the pattern joins yyyy, MM and dd with the localized year,
				// month and day words from resources, followed by HH:mm.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy" + ResUtil.getString(mContext, R.string.year)
						+ "MM" + ResUtil.getString(mContext, R.string.month) + "dd" + ResUtil.getString(mContext, R.string.day) + " HH:mm");
				showTime = dateFormat.format(new Date(timeStamp));
			}
		} else {
			// Outside the Chinese layouts there are no yesterday or weekday labels: only a time
			// for today, month/day for this year, and a full date otherwise.
			if (timeStamp > today) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
				showTime = dateFormat.format(new Date(timeStamp));
			} else if (sameYear) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
				showTime = dateFormat.format(new Date(timeStamp));
			} else {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				showTime = dateFormat.format(new Date(timeStamp));
			}
		}
		return showTime;
	}

	private static String getWeekName(Context context, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7) in the default time zone. Each value
		// maps to its own string resource.
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		String weekDate = "";
		switch (i){
			case Calendar.MONDAY:
				weekDate = context.getString(R.string.monday);
				break;
			case Calendar.TUESDAY:
				weekDate = context.getString(R.string.tuesday);
				break;
			case Calendar.WEDNESDAY:
				weekDate = context.getString(R.string.wednesday);
				break;
			case Calendar.THURSDAY:
				weekDate = context.getString(R.string.thursday);
				break;
			case Calendar.FRIDAY:
				weekDate = context.getString(R.string.friday);
				break;
			case Calendar.SATURDAY:
				weekDate = context.getString(R.string.saturday);
				break;
			case Calendar.SUNDAY:
				weekDate = context.getString(R.string.sunday);
				break;
		}
		return weekDate;

	}

	@SuppressLint("SimpleDateFormat")
	private static String getformatTime(Context context, long timeStamp, int days) {
		if (timeStamp == 0) {
			return "";
		}
		long todayZeroTime = getTodayZeroTime();
		long beforeDawnTime = getTodayHourTime(5, 0, 0);
		long morningEndTime = getTodayHourTime(8, 0, 0);
		long noonEndTime = getTodayHourTime(12, 0, 0);
		long afternoonEndTime = getTodayHourTime(18, 0, 0);
		long todayLastTime = getTodayHourTime(23, 59, 59);
		// The expression days * 24 * 3600 is computed in int and only widened to long at 1000L.
		// That is fine for the small day counts passed here.
		long time = days * 24 * 3600 * 1000L + timeStamp;
		// The result is labelled only if the shifted time falls inside today, from 00:00:00 to
		// 23:59:59. Otherwise it returns an empty string, so the caller gets only its prefix.
		if(time >= todayZeroTime && time <= todayLastTime) {
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
			String realTime = dateFormat1.format(new Date(time));
			// The upper bounds are inclusive and are tested in rising order. So 05:00 exactly
			// counts as the earliest period, and anything after 18:00 falls to the last label.
			if(time <= beforeDawnTime) {
				return context.getString(com.brirevan.p_msgrecord.R.string.before_dawn_with_space) + realTime;
			} else if(time <= morningEndTime) {
				return context.getString(com.brirevan.p_msgrecord.R.string.before_morning_with_space) + realTime;
			} else if(time <= noonEndTime) {
				return context.getString(com.brirevan.p_msgrecord.R.string.morning_with_space) + realTime;
			} else if(time <= afternoonEndTime) {
				return context.getString(com.brirevan.p_msgrecord.R.string.afternoon_with_space) + realTime;
			} else {
				return context.getString(com.brirevan.p_msgrecord.R.string.night_dawn_with_space) + realTime;
			}
		}
		return "";
	}

	/**
	 * Builds a time on today's date at the given hour, minute and second, with milliseconds
	 * cleared. The results serve as the period boundaries above.
	 */
	private static long getTodayHourTime(int hour, int minute, int sec) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(SystemDateUtil.getCurrentDate());
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, sec);
		return calendar.getTime().getTime();
	}

	/**
	 * 获取今天零点
	 * @return
	 */
	public static long getTodayZeroTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(SystemDateUtil.getCurrentDate());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTime().getTime();
	}

	/**
	 * 获取昨天零点
	 * @return
	 */
	private static long getYesterdayZeroTime() {
		// Subtracts a fixed 24 hours from today's midnight rather than stepping the calendar back
		// one day.
		return getTodayZeroTime() - 86400000L;
	}

	/**
	 * 获取本周一零点
	 * @return
	 */
	private static  long getThisWeekMondayZeroTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(SystemDateUtil.getCurrentDate());

		// 把日期定位到本周的周一
		calendar.set(Calendar.DAY_OF_WEEK, 2);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTime().getTime();
	}


	/**
	 * 判断是否是同一天
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameDay(long date1, long date2) {
		return isSameDay(new Date(date1), new Date(date2));
	}

	/**
	 * 用于比较两天时间是否在同一天
	 * @param date1 第一个日期
	 * @param date2 第二个日期
	 * @return 是否在同一天
	 * @exception IllegalArgumentException 参数空
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return isSameDay(cal1, cal2);
	}

	/**
	 * 用于比较两天时间是否在同一天
	 * @param cal1 第一个日期
	 * @param cal2 第二个日期
	 * @return 是否在同一天
	 * @exception IllegalArgumentException 参数空
	 */
	public static boolean isSameDay(Calendar cal1, Calendar cal2) {
		if (cal1 == null || cal2 == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		// Era, year and day of year are all read in each Calendar's own time zone. So two instants
		// match only if they fall on the same local calendar day.
		return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
				&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * 判断是否是同一年
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameYear(long date1, long date2) {
		return isSameYear(new Date(date1), new Date(date2));
	}

	/**
	 * 判断是否是同一年
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameYear(Date date1, Date date2) {

		if (null == date1 || null == date2) {
			throw new IllegalArgumentException("The date must not be null");
		}
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return isSameYear(cal1, cal2);
	}

	/**
	 * 判断是否是同一年
	 * @param cal1
	 * @param cal2
	 * @return
	 */
	public static boolean isSameYear(Calendar cal1, Calendar cal2) {
		if (null == cal1 || null == cal2) {
			throw new IllegalArgumentException("The date must not be null");
		}
		// Only YEAR is compared, not ERA, unlike isSameDay.
		return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
	}

	/**
	 * 是否中国地区
	 * zh-CN:中国
	 * zh-HK:香港
	 * @return
	 */
	public static boolean isChina() {
		// The language comes from SystemLanguageUtil using the application context from Router.
		// Only the exact strings "zh-HK" and "zh-CN" select the Chinese layout.
		String currentLanguage = SystemLanguageUtil.getFinalLanguage(Router.getApplicationContext());
		if ("zh-HK".equals(currentLanguage) || "zh-CN".equals(currentLanguage)) {
			return true;
		}
		return false;
	}

}
