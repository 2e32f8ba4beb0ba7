/*
 * Refreshes the H5 page addresses from the server at startup. It first requests the full set of H5
 * addresses and then the shop mall address, both through H5Api with the application context.
 */
package com.drabeza.watch.teacher.launcher.task.startup;

import android.app.Activity;

import com.drabeza.watch.teacher.manager.launcher.LauncherTask;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.log.LogUtil;

/**
 * 更新h5的url
 *
 */
public class UpdateH5UrlTask extends LauncherTask {
    private static final String TAG = "UpdateH5UrlTask";

    public UpdateH5UrlTask(Activity activity){
        super(activity, TAG);
    }

    @Override
    public void runTask() {
        LogUtil.d(TAG, "getAllH5UrlFromServer");
        H5Api.getAllH5UrlFromServer(application);
        H5Api.getH5ShopMallUrlFromServer(application);
    }
}
