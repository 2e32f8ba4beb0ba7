/*
 * Checks at startup whether the head image for the current mobile account needs downloading,
 * passing the stored account straight to PersonalApi.isNeedDownloadHeadImageSync. The account is
 * not checked for null here, so that call decides what a missing account means.
 */
package com.drabeza.watch.teacher.launcher.task.startup;

import android.app.Activity;

import com.drabeza.watch.teacher.manager.launcher.LauncherTask;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.log.LogUtil;

/**
 * 检查头像更新
 *
 */
public class UpdateTeacherIconTask extends LauncherTask {
    private static final String TAG = "UpdateTeacherIconTask";

    public UpdateTeacherIconTask(Activity activity) {
        super(activity, TAG);
    }

    @Override
    public void runTask() {
        LogUtil.d( "doSomeThing UpdateTeacherIconTask");
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(application);
        PersonalApi.isNeedDownloadHeadImageSync(application, mobileAccount);
    }

}
