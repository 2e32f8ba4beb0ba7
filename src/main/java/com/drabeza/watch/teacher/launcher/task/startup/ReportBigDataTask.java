/*
 * Schedules one wake-up broadcast to BigDataReportReceiver between one and two hours after the
 * task runs. The delay is 60 minutes plus a random 0 to 59, and the alarm reaches the receiver
 * through a PendingIntent, so any report work is done in that receiver and not here.
 */
package com.drabeza.watch.teacher.launcher.task.startup;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drabeza.watch.teacher.manager.launcher.LauncherTask;
import com.drabeza.watch.teacher.component.receiver.bigdata.BigDataReportReceiver;

import java.util.Calendar;
import java.util.Random;

/**
 * 定时上报大数据
 */
public class ReportBigDataTask extends LauncherTask {
    private static final String TAG = "ReportBigDataTask";

    public ReportBigDataTask(Activity activity) {
        super(activity, TAG);
    }

    @Override
    public void runTask() {
        //设置安排闹钟，一到两个小时后上报大数据
        scheduleBigDataReport();
    }

    /**
     * 创建延时上报大数据的广播的闹钟
     */
    private void scheduleBigDataReport() {
        Intent intent = new Intent(application, BigDataReportReceiver.class);
        intent.setAction("com.brirevan.watch.receiver.bigdata.report");
        // Each run uses the same context, request code 0, component and action, so it gets back
        // the same PendingIntent, and AlarmManager replaces an earlier pending alarm instead of
        // adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, 0, intent, 0);
        Random random = new Random();
        int minute = random.nextInt(60);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // nextInt(60) gives 0 to 59, so the delay is 60 to 119 minutes; for example, 25 schedules
        // the broadcast 85 minutes from now.
        calendar.add(Calendar.MINUTE, minute + 60);
        AlarmManager alarmManager = (AlarmManager) application.
                getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // From KitKat on, set() may be deferred and batched, so setExact keeps the chosen time;
        // RTC_WAKEUP wakes the device for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }
}
