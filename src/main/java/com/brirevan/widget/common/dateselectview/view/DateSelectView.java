/*
 * Combines three NumberPickerView wheels for year, month and day into one date picker whose years
 * run from 1980 to the year read at construction. The constructor fixes that year and inflates a
 * Chinese or non-Chinese layout. init then builds the cached label arrays and loads each wheel,
 * where a zero argument means the calendar's own value is used. All three wheels report changes to
 * onValueChange. It resizes the day wheel when the month length changes, passes the date to the
 * listener and updates the accessibility description of the wheel that moved.
 */
package com.brirevan.widget.common.dateselectview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.brirevan.widget.common.dateselectview.CalendarData;
import com.brirevan.widget.common.dateselectview.interfaces.OnDateChangedListener;
import com.brirevan.widget.common.numberpicker.interfaces.IValueChangeListener;
import com.brirevan.widget.common.numberpicker.view.NumberPickerView;
import com.brirevan.widget.phone.R;
import com.brirevan.widget.utils.util.AccessibilityUtils;
import com.brirevan.widget.utils.util.TimeUtil;
import com.brirevan.widget.utils.util.TypeUtil;

import java.util.Calendar;

/**
 * 用于选择年月日的控件
 *
 */
public class DateSelectView extends LinearLayout implements IValueChangeListener {

    /**
     * Lowest year on the year wheel; the upper end is currentYear, and the year labels start at
     * this value.
     */
    private static final int YEAR_START = 1980;

    /**
     * Besides being the first day label, this is the +1 in the inclusive year-span count in
     * setDisplayData.
     */
    private static final int DAY_START = 1;


    private static final int DAY_START_GREGORIAN = 1;

    private static final int DAY_STOP_GREGORIAN = 31;

    /**
     * Length of the cached day labels, which must cover the longest month because
     * setValuesForPickerView rejects a label array shorter than the range.
     */
    private static final int DAY_SPAN_GREGORIAN = 31;

    private static final int MONTH_START_GREGORIAN = 1;

    private static final int MONTH_STOP_GREGORIAN = 12;

    private static final int MONTH_SPAN_GREGORIAN = 12;
    private NumberPickerView yearPickerView;
    private NumberPickerView monthPickerView;
    private NumberPickerView dayPickerView;
    /**
     * Label arrays are built lazily by setDisplayData and reused, so later range changes only move
     * min and max over the same arrays.
     */
    private String[] mDisplayYearsGregorian;
    private String[] mDisplayMonthsGregorian;
    private String[] mDisplayDaysGregorian;
    /**
     * Upper year limit, read from the clock once in the constructor; a view kept past a year
     * change still caps at the year it started with.
     */
    private int currentYear;
    private Context context;
    private OnDateChangedListener mOnDateChangedListener;

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // currentYear is set here, so every later init and range check sees one fixed upper limit.
        initVar();
        initView(context);
    }

    private void initView(Context context) {
        View view;
        // The Chinese and other layouts differ, but both must contain the three time_picker ids,
        // since the casts below assume them.
        if (TypeUtil.isZhLanguage(context)) {
            view = inflate(context, R.layout.layout_time_select, this);
        }else {
            view = inflate(context,R.layout.layout_abroad_time_select,this);
        }
        yearPickerView = (NumberPickerView) view.findViewById(R.id.time_picker_year);
        monthPickerView = (NumberPickerView) view.findViewById(R.id.time_picker_month);
        dayPickerView = (NumberPickerView) view.findViewById(R.id.time_picker_day);

        // All three wheels report to this view, and onValueChange tells them apart by identity.
        yearPickerView.setOnValueChangedListener(this);
        monthPickerView.setOnValueChangedListener(this);
        dayPickerView.setOnValueChangedListener(this);
    }

    private void initVar() {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        currentYear = calendar.get(Calendar.YEAR);
    }

    /**
     * monthOfYear is 1-based (12 is December), and any argument may be 0 to take that part from
     * the current date.
     */
    public void init(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        setConfigs(calendar, year, monthOfYear, dayOfMonth);
    }

    private void setConfigs(Calendar calendar, int year, int monthOfYear, int dayOfMonth) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // The current date passes unless its year lies outside 1980..currentYear, for example
        // after the year rolls over while the view lives; in that case it is clamped to the last
        // day of December of currentYear.
        boolean isGregorian = this.checkCalendarAvailable(calendar,YEAR_START,currentYear);
        Calendar newCalendar;

        if (!isGregorian) {
            newCalendar = adjustCalendarByLimit(calendar, YEAR_START,currentYear);
        } else {
            newCalendar = calendar;
        }

        setDisplayValuesForAll(newCalendar, year, monthOfYear, dayOfMonth);
    }

    private void setDisplayValuesForAll(Calendar calendar, int year, int monthOfYear, int dayOfMonth) {
        // The label arrays must exist before any setValuesForPickerView call, which throws on a
        // null array.
        this.setDisplayData();

        initValuesForY(calendar, false,year);
        initValuesForM(calendar, false,monthOfYear);
        initValuesForD(calendar, false, year, monthOfYear, dayOfMonth);
    }

    private void initValuesForY(Calendar calendar, boolean isNeedAnimation,int year) {
        int newYear = calendar.get(Calendar.YEAR);

        // The wheel range is 1980..currentYear; a nonzero year overrides the calendar's year as
        // the selected value.
        setValuesForPickerView(yearPickerView, newYear, YEAR_START,currentYear, this.mDisplayYearsGregorian, false, isNeedAnimation,year);

        // The description shows the requested year, or the calendar's year when 0 was passed.
        yearPickerView.setContentDescription(context.getString(R.string.selected_year,year == 0 ? newYear:String.valueOf(year)));
    }

    private void initValuesForM(Calendar calendar, boolean isNeedAnimation, int monthOfYear) {
        // Calendar.MONTH is 0-based, so adding MONTH_START_GREGORIAN (1) turns January from 0 into
        // 1 to fit the wheel's 1..12 range.
        int newDayOfMonth = calendar.get(Calendar.MONTH) + MONTH_START_GREGORIAN;

        this.setValuesForPickerView(monthPickerView, newDayOfMonth, MONTH_START_GREGORIAN, MONTH_STOP_GREGORIAN, this.mDisplayMonthsGregorian, false, isNeedAnimation,monthOfYear);

        monthPickerView.setContentDescription(context.getString(R.string.selected_month,monthOfYear == 0?newDayOfMonth:String.valueOf(monthOfYear)));
    }

    private void initValuesForD(Calendar calendar, boolean isNeedAnimation, int year, int month, int day) {


        // One zero replaces all three parts with the calendar's, so the day count below belongs to
        // a real month; for example (0, 2, 29) uses the calendar's month, not February.
        if (year == 0|| month == 0 || day == 0) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH)+1;
            day = calendar.get(Calendar.DAY_OF_MONTH) ;
        }

        // The day wheel runs 1..days, for example 28 for February 1985 and 29 for February 1984.
        int days = TimeUtil.getSumOfDayInMonth(year, month);
        int currentDays = calendar.get(Calendar.DAY_OF_MONTH);
        // currentDays comes from the calendar, but a nonzero day argument wins as the selected
        // value.
        this.setValuesForPickerView(dayPickerView, currentDays, DAY_START_GREGORIAN, days, this.mDisplayDaysGregorian, false, isNeedAnimation,day);
        dayPickerView.setContentDescription(context.getString(R.string.selected_day,day == 0 ?currentDays:String.valueOf(day)));
    }

    /**
     * 检查输入的Calendar是否在输入的限制范围内，闭区间
     */
    private boolean checkCalendarAvailable(Calendar calendar, int startYear, int stopYear) {
        int year = calendar.get(Calendar.YEAR);
        if (year < startYear || year > stopYear) {
            return false;
        }

        //暂未做地区的判断

        return true;
    }

    /**
     * 将输出的{@link Calendar}调整到限制内（如果年超出则仅调整年，{月、日}进行{1月，1日}或{12月,最后一天}的取值）
     */
    private Calendar adjustCalendarByLimit(Calendar originCalendar, int startYear, int stopYear) {
        // Mutates and returns the same instance: years before the range snap to January 1 of
        // startYear, and years after it snap to December's last day of stopYear.
        int year = originCalendar.get(Calendar.YEAR);

        if (year < startYear) {
            originCalendar.set(Calendar.YEAR, startYear);
            originCalendar.set(Calendar.MONTH, MONTH_START_GREGORIAN - 1);
            originCalendar.set(Calendar.DAY_OF_MONTH, DAY_START_GREGORIAN);
        }

        if (year > stopYear) {
            originCalendar.set(Calendar.YEAR, stopYear);
            originCalendar.set(Calendar.MONTH, MONTH_STOP_GREGORIAN - 1);
            originCalendar.set(Calendar.DAY_OF_MONTH, TimeUtil.getSumOfDayInMonth(stopYear, MONTH_STOP_GREGORIAN));
        }

        return originCalendar;
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // 数值变化监听事件，注意日期联动
        if (picker == null) {
            return;
        }

        // Year and month changes pass their computed date to the listener themselves, because the
        // day wheel may be rescrolling; a day change reads all three wheels.
        if (picker == yearPickerView) {
            passiveUpdateMonthAndDay(oldVal, newVal);
            AccessibilityUtils.SendAndHandleAccessibilityEvent(context,picker, AccessibilityEvent.TYPE_VIEW_SCROLLED,
                    context.getString(R.string.selected_year,String.valueOf(newVal)));
            yearPickerView.setContentDescription(context.getString(R.string.selected_year,String.valueOf(newVal)));
        } else if (picker == monthPickerView) {
            // The year has not changed, so the same wheel year serves as both old and new year
            // when the old and new month lengths are compared.
            int currentYear = yearPickerView.getValue();
            int currentYearGregorian = currentYear;
            int currentYearLunar;
            currentYearLunar = currentYear;

            passiveUpdateDay(currentYearGregorian, currentYearLunar, oldVal, newVal);
            AccessibilityUtils.SendAndHandleAccessibilityEvent(context,picker, AccessibilityEvent.TYPE_VIEW_SCROLLED,
                    context.getString(R.string.selected_month,String.valueOf(newVal)));
            monthPickerView.setContentDescription(context.getString(R.string.selected_month,String.valueOf(newVal)));
        } else if (picker == dayPickerView) {
            if (mOnDateChangedListener != null) {
                mOnDateChangedListener.onDateChanged(getCalendarData());
            }
            AccessibilityUtils.SendAndHandleAccessibilityEvent(context,picker, AccessibilityEvent.TYPE_VIEW_SCROLLED,
                    context.getString(R.string.selected_day,String.valueOf(newVal)));
            dayPickerView.setContentDescription(context.getString(R.string.selected_day,String.valueOf(newVal)));
        }
    }

    /**
     * 除年份被动更改月、日数据
     */
    private void passiveUpdateMonthAndDay(int oldYear, int newYear) {
        int currentMonth = monthPickerView.getValue();
        int currentDay = dayPickerView.getValue();

        // Only the current month's length in the two years matters; with standard month lengths
        // they differ just for February across a leap year, for example 29 in 1984 against 28 in
        // 1985.
        int oldDays = TimeUtil.getSumOfDayInMonth(oldYear, currentMonth);
        // Despite its name, newMonths holds the day count of the current month in the new year.
        int newMonths = TimeUtil.getSumOfDayInMonth(newYear, currentMonth);

        // When the lengths match, the day wheel keeps its range and only the listener is told.
        if (oldDays == newMonths) {
            if (mOnDateChangedListener != null) {
                mOnDateChangedListener.onDateChanged(getCalendarData(newYear, currentMonth,currentDay));
            }
            return;
        }

        // Clamp the day so the wheel and the listener get no day past the month's end, for example
        // 29 becomes 28.
        if (currentDay > newMonths) {
            currentDay = newMonths;
        }

        // Reload the day range and scroll with animation from the wheel's old value to the clamped
        // day.
        this.setValuesForPickerView(dayPickerView, currentDay, DAY_START_GREGORIAN, newMonths, this.mDisplayDaysGregorian, true, true,0);
        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(getCalendarData(newYear, currentMonth, currentDay));
        }
    }

    private void passiveUpdateDay(int oldGregorianYear, int newGregorianMYear, int oldMonth, int newMonth) {
        int currentDay = dayPickerView.getValue();
        // Day counts of the month before and after the change, for example March to April gives 31
        // and 30, so day 31 becomes 30.
        int oldMonthDays = TimeUtil.getSumOfDayInMonth(oldGregorianYear, oldMonth);
        int newMonthDays = TimeUtil.getSumOfDayInMonth(newGregorianMYear, newMonth);

        if (oldMonthDays == newMonthDays) {
            if (mOnDateChangedListener != null) {
                mOnDateChangedListener.onDateChanged(getCalendarData(newGregorianMYear, newMonth, currentDay));
            }
            return;
        }

        if (currentDay > newMonthDays) {
            currentDay = newMonthDays;
        }

        this.setValuesForPickerView(dayPickerView, currentDay, DAY_START_GREGORIAN, newMonthDays, this.mDisplayDaysGregorian, true, true,0);
        if (mOnDateChangedListener != null) {
            mOnDateChangedListener.onDateChanged(getCalendarData(newGregorianMYear, newMonth, currentDay));
        }
    }

    /**
     * Reloads one wheel's range and selection. With needAnimation it scrolls from the wheel's old
     * value to currentVal; otherwise it jumps to needValue when that is nonzero, else to
     * currentVal.
     */
    private void setValuesForPickerView(NumberPickerView pickerView,
                                        int currentVal, int minVal, int maxVal,
                                        String[] newDisplayedValues,
                                        boolean isContainsCurrent,
                                        boolean needAnimation, int needValue) {

        // Throws unless the label array covers minVal..maxVal inclusive; for example 12 months
        // need at least 12 labels.
        if (newDisplayedValues == null) {
            throw new IllegalArgumentException("newDisplayedVales should not be null.");
        } else if (newDisplayedValues.length == 0) {
            throw new IllegalArgumentException("newDisplayedVales's length should not be 0.");
        }

        int newSpan = maxVal - minVal + 1;

        if (newDisplayedValues.length < newSpan) {
            throw new IllegalArgumentException("newDisplayedVales's length should not be less than newSpan.");
        }

        int oldMinValue = pickerView.getMinValue();
        int oldMaxValue = pickerView.getMaxValue();
        int oldSpan = oldMaxValue - oldMinValue + 1;

        int targetScrollVal;

        int oldVal = pickerView.getValue();

        // 先将各种数据装载
        //此处注意顺序。。。
        pickerView.setMinValue(minVal);

        // This order keeps the range no wider than the labels installed at each moment. When the
        // range grows, the longer array goes in before the max rises; when it shrinks, the max
        // drops before the array is swapped.
        if (newSpan > oldSpan) {
            pickerView.setDisplayedValues(newDisplayedValues);
            pickerView.setMaxValue(maxVal);
        } else {
            pickerView.setMaxValue(maxVal);
            pickerView.setDisplayedValues(newDisplayedValues);
        }

        if (needAnimation) {
            // If the previous value is below the new minimum, the scroll starts at the minimum
            // instead.
            if (oldVal < minVal) {
                oldVal = minVal;
            }
            targetScrollVal = currentVal;
            pickerView.smoothScrollToValue(oldVal, targetScrollVal, isContainsCurrent);
        } else {
            //当需要显示初始值时，刷新的值为初始值，而非当前值
            if (needValue !=0){
                pickerView.setValue(needValue);
                return;
            }
            targetScrollVal = currentVal;
            pickerView.setValue(targetScrollVal);
        }
    }

    private void setDisplayData() {
        // Inclusive count of years from 1980 to currentYear, for example 11 labels for a
        // currentYear of 1990; it falls back to one label if the clock reads a year before 1980.
        int yearSpan = currentYear - YEAR_START + DAY_START;
        if (yearSpan <= 0) {
            yearSpan = 1;
        }

        if (mDisplayYearsGregorian == null) {
            mDisplayYearsGregorian = new String[yearSpan];
            for (int i = 0; i < yearSpan; i++) {
                int toSetYear = i + YEAR_START;
                mDisplayYearsGregorian[i] = String.valueOf(toSetYear);
            }
        }

        if (mDisplayMonthsGregorian == null) {
            // Month labels come from resources, so month_list needs at least 12 entries or the
            // month wheel setup throws.
            mDisplayMonthsGregorian = getResources().getStringArray(R.array.month_list);
        }

        if (mDisplayDaysGregorian == null) {
            mDisplayDaysGregorian = new String[DAY_SPAN_GREGORIAN];
            for (int i = 0; i < mDisplayDaysGregorian.length; i++) {
                // Labels run from 1 to 31; shorter months only lower the wheel's max over this
                // array.
                mDisplayDaysGregorian[i] = String.valueOf(i + DAY_START);
            }
        }
    }

    private CalendarData getCalendarData(int year, int month, int day) {
        return new CalendarData(year, month, day);
    }


    /**
     * 获取当前年月日所对应的CalendarData对象。无偏移
     */
    public CalendarData getCalendarData() {
        // The month is the wheel value 1..12, not Calendar's 0-based month.
        int year = yearPickerView.getValue();
        int month = monthPickerView.getValue();
        int day = dayPickerView.getValue();
        return new CalendarData(year, month, day);
    }

    /**
     * Only one listener is kept: a new one replaces the previous one, and null stops
     * notifications.
     */
    public void setOnDateChangedListener(OnDateChangedListener listener) {
        mOnDateChangedListener = listener;
    }
}
