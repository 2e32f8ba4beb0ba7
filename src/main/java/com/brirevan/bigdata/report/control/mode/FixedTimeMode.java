/*
 * Report mode number 0. initMode reads hour, minute and second from the config, schedules a
 * repeating broadcast alarm for that time of day, and saves the time into ReportCondition. When a
 * report is requested, doReport runs the shared parameter check and then starts
 * ReportIntentService with reportMode 0. sort and maxCount are not forwarded to the service.
 */
package com.brirevan.bigdata.report.control.mode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.common.constants.Constants;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.bigdata.report.analysis.interfaces.ISort;
import com.brirevan.bigdata.report.control.interfaces.IReportMode;
import com.brirevan.bigdata.report.control.interfaces.IReportModeConfig;
import com.brirevan.bigdata.report.upload.ReportIntentService;
import com.brirevan.bigdata.report.util.CustomUtil;
import com.brirevan.bigdata.report.util.ReportCondition;
import com.brirevan.log.LogUtil;

import java.util.Calendar;

/**
 * 定时上报方式
 */
public class FixedTimeMode implements IReportMode {

    /**
     * 标签
     */
    private static final String TAG = FixedTimeMode.class.getName();

    private static final int REQUEST_CODE = 122;

    private boolean mIsOpen = false;

    @Override
    public void initMode(Context context, IReportModeConfig config) {
        // Expects at least three config entries. Each is converted with getInteger, so a null or
        // non-numeric entry becomes 0.
        setFixTime(context, getInteger(config.getConfig()[0]), getInteger(config.getConfig()[1]), getInteger(config.getConfig()[2]));
        if (Constants.isDebug) {
            LogUtil.d(TAG, "当前上报模式切换为:定时上报");
        }
    }

    @Override
    public void openMode(boolean isOpen) {
        mIsOpen = isOpen;
    }

    @Override
    public boolean isModeOpen() {
        return mIsOpen;
    }

    @Override
    public void doReport(Context context, ISort sort, int reportMode, int maxCount) {
        if (CustomUtil.judgeParamsNull(context, mIsOpen, "FixedTimeMode", modeType(), reportMode)) {
            return;
        }

        if (Constants.isDebug) {
            LogUtil.d(TAG, "执行定时上传");
        }

        Intent intent = new Intent(ContextUtils.getContext(),
                ReportIntentService.class);
        intent.putExtra("reportMode",0);
        ReportIntentService.safeStartService(ContextUtils.getContext(),intent);
    }

    /**
     * 固定时间
     */
    private synchronized void setFixTime(Context context, int hour, int minute, int second) {
        // The fixed request code and action together with FLAG_CANCEL_CURRENT cancel any
        // PendingIntent made by an earlier call, so re-initializing replaces the schedule instead
        // of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent("com.brirevan.bigdata.action.fixtimetriger"), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //设置提醒的时间
        Calendar calendar = Calendar.getInstance();
        // Keeps today's date and the current milliseconds, so the first trigger can lie in the
        // past, in which case AlarmManager fires it at once.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        //设置定时提醒，每12小时重复
        manager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 12 * 60 * 60 * 1000L, pendingIntent);
        // Saved after scheduling as "hour|minute|second", e.g. 9, 30, 0 becomes "9|30|0". The
        // 12-hour interval above is 43,200,000 ms, and RTC alarms do not wake a sleeping device.
        save(hour, minute, second);
        if (Constants.isDebug) {
            LogUtil.v(TAG, "设置好定时任务");
        }
    }

    private void save(int hour, int minute, int second) {
        ReportCondition.setFixReportTime(hour + "|" + minute + "|" + second);
    }

    /**
     * null and unparsable values both give 0; e.g. the Integer 8 becomes "8" and then 8.
     */
    private int getInteger(Object arg) {
        int result = 0;
        try {
            String s = "0";
            if (arg != null) {
                s = arg + "";
            }
            result = Integer.parseInt(s);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    @Override
    public int modeType() {
        return 0;
    }
}
