/*
 * Hands the startup check for the latest app version to
 * AppSettingApi.checkAppLastVerFromNetToPopup with the application context; runTask does nothing
 * else.
 */
package com.drabeza.watch.teacher.launcher.task.startup;

import android.app.Activity;

import com.drabeza.watch.teacher.manager.launcher.LauncherTask;
import com.brirevan.component.api.appsetting.AppSettingApi;

/**
 * 检查app版本
 */
public class UpdateVersionTask extends LauncherTask {
    private static final String TAG = "UpdateVersionTask";

    public UpdateVersionTask(Activity activity) {
        super(activity, TAG);
    }

    @Override
    public void runTask() {
        AppSettingApi.checkAppLastVerFromNetToPopup(application);
    }
}
