/*
 * Marks a watch as bound in the stored account state by writing true each time the task runs,
 * without checking any server or account data first.
 */
package com.drabeza.watch.teacher.launcher.task.init;

import android.app.Activity;

import com.drabeza.watch.teacher.manager.launcher.LauncherTask;
import com.brirevan.common.util.AccountUtil;

/**
 * 初始化绑定状态
 *
 */
public class InitStatusTask extends LauncherTask {
    private static final String TAG = "InitStatusTask";

    public InitStatusTask(Activity activity){
        super(activity, TAG);
    }

    @Override
    public void runTask() {

        AccountUtil.saveHasBindWatch(application, true);
    }

}
