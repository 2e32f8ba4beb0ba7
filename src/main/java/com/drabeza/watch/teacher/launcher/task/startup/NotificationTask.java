/*
 * Creates the app's notification channels at startup, which Android 8.0 (API 26) and later need
 * before notifications can be posted. Older versions have no channels, so runTask does nothing
 * there.
 */
package com.drabeza.watch.teacher.launcher.task.startup;

import android.app.Activity;
import android.os.Build;

import com.drabeza.watch.teacher.manager.launcher.LauncherTask;
import com.brirevan.common.notifition.NotificationChannelUtil;
import com.brirevan.log.LogUtil;

/**
 * 创建通知渠道
 */
public class NotificationTask extends LauncherTask {
    private static final String TAG = "NotificationTask";

    public NotificationTask(Activity activity) {
        super(activity, TAG);
    }

    @Override
    public void runTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.d(TAG, "NotificationTask createAllNotificationChannel");
            //针对8.0以上创建通知渠道
            NotificationChannelUtil.createAllNotificationChannel(application);
        }
    }
}
