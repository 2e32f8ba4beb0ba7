/*
 * Initializes the watch online status by calling initOnlineStatus on the OnlineStaController
 * instance for the application. runTask logs at error level first and does nothing else.
 */
package com.drabeza.watch.teacher.launcher.task.startup;

import android.app.Activity;

import com.drabeza.watch.teacher.manager.launcher.LauncherTask;
import com.brirevan.common.onlinestatus.OnlineStaController;
import com.brirevan.log.LogUtil;

/**
 * 手表状态
 */
public class OnlineStatusTask extends LauncherTask {
    private static final String TAG = "WatchStatusTask";

    public OnlineStatusTask(Activity activity){
        super(activity, TAG);
    }

    @Override
    public void runTask() {
        LogUtil.e("doSomeThing initWatchOnlineStatus");
        OnlineStaController.getInstance(application).initOnlineStatus();
    }

}
