/*
 * Connects the watch init service to the app: one call starts the watch system service task for
 * offline use, the other asks the application object to refresh its context and reinitialize.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.drabeza.watch.teacher.WatchSystemService;
import com.drabeza.watch.teacher.XtcApplication;
import com.brirevan.component.api.watch.IWatchInitService;
import com.brirevan.log.LogUtil;

public class WatchInitServiceImpl implements IWatchInitService {

    @Override
    public void startWatchSystemServiceForOffline(Context context, int requestCode, String hijackAction) {
        WatchSystemService.startTask(context, 3, requestCode, hijackAction);
    }

    @Override
    public void updateApplicationContextAndReInit() {
        // The next call casts the global context to XtcApplication, so it throws if the
        // application is any other class.
        LogUtil.d("dealHttpInit initData");
        ((XtcApplication)XtcApplication.getContext()).updateApplicationContextAndReInit();
    }
}
