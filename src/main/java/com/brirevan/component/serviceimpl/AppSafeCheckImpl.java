package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.appsetting.common.util.EnvironmentChecker;
import com.brirevan.appsetting.common.util.SafeCheckHelper;
import com.brirevan.appsetting.common.util.SafeCheckUtil;
import com.brirevan.component.api.appsetting.IAppSafeCheckService;
import com.brirevan.log.LogUtil;

public class AppSafeCheckImpl implements IAppSafeCheckService {

    @Override
    public void appSafeCheck(Context context) {

        // Runs on the calling thread. The two timestamps bracket the three checks to log how long
        // they take.
        LogUtil.d("AppSafeCheckImpl", "appSafeCheck time consuming beginTime:" + System.currentTimeMillis());
        SafeCheckHelper.initSafeCheck(context);
        EnvironmentChecker.checkEnvironment();
        SafeCheckUtil.checkSafety();
        LogUtil.d("AppSafeCheckImpl", "appSafeCheck time consuming endTime:" + System.currentTimeMillis());
    }
}
