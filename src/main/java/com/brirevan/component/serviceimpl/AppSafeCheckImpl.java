/*
 * Runs the startup safety checks in a fixed order: the checker is initialised with the context,
 * the debug environment is checked, then checkSafety runs. Begin and end times in milliseconds are
 * logged, so their difference gives the time spent.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.appsetting.config.util.AppSafetyChecker;
import com.brirevan.appsetting.debug.util.DebugCheckUtil;
import com.brirevan.component.api.appsetting.IAppSafeCheckService;
import com.brirevan.log.LogUtil;

public class AppSafeCheckImpl implements IAppSafeCheckService {

    @Override
    public void appSafeCheck(Context context) {

        LogUtil.d("AppSafeCheckImpl", "appSafeCheck time consuming beginTime:" + System.currentTimeMillis());
        AppSafetyChecker.initSafeCheck(context);
        DebugCheckUtil.checkEnvironment();
        AppSafetyChecker.checkSafety();
        LogUtil.d("AppSafeCheckImpl", "appSafeCheck time consuming endTime:" + System.currentTimeMillis());
    }
}
