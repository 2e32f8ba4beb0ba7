/*
 * Initialises and tears down the IM data layer through the XtcApplication object, then sets up the
 * sync SDK through the routed app-config component. initAPPServiceAndData hands startup to
 * WatchSystemService; the listener state lives in the application object, which initIm and
 * exitIMDataSource both act on.
 */
package com.brirevan.component.serviceimpl.init;

import android.content.Context;

import com.drabeza.watch.teacher.WatchSystemService;
import com.drabeza.watch.teacher.XtcApplication;
import com.brirevan.component.api.appsetting.IAppConfigService;
import com.brirevan.component.api.init.IInitService;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

/**
 * 描述：平台组建初始化Service实现类
 */
public class InitServiceImpl implements IInitService {
    private static final String TAG = "InitServiceImpl";

    @Override
    public void initIm(Context context) {
        XtcApplication application = (XtcApplication) context.getApplicationContext();
        if (null == application) {
            LogUtil.e("application is null.");
        } else {
            // The existing DAO listener is dropped before the data source is rebuilt, the same
            // step exitIMDataSource performs on its own.
            application.unregisterDaoListener();
            application.initImDataSource();
        }

        // A missing config component is only logged, so the IM data source set up above stays in
        // place.
        try {
            Router.getService(IAppConfigService.class).initSyncSDK(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "initSyncSDK fail", e);
        }
    }

    @Override
    public void initAPPServiceAndData(Context context) {
        WatchSystemService.startTask(context, 2);
    }

    @Override
    public void exitIMDataSource(Context context) {
        XtcApplication application = (XtcApplication) context.getApplicationContext();
        application.unregisterDaoListener();
    }
}
