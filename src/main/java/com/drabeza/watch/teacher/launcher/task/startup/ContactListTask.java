/*
 * Starts a contact list sync for the application when the launcher runs this task. All the work is
 * in ContactListApi.syncContactList; runTask only writes a debug log before calling it.
 */
package com.drabeza.watch.teacher.launcher.task.startup;

import android.app.Activity;

import com.drabeza.watch.teacher.manager.launcher.LauncherTask;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.log.LogUtil;

/**
 * 同步联系人列表
 *
 */
public class ContactListTask extends LauncherTask {
    private static final String TAG = "ContactListTask";

    public ContactListTask(Activity activity){
        super(activity, TAG);
    }

    @Override
    public void runTask() {
        LogUtil.d(TAG,"doSomeThing");
        ContactListApi.syncContactList(application);
    }

}
