/*
 * A static entry point that looks up IAppSafeCheckService through Router and runs its check. If no
 * component provides the service, the ComponentNotFoundException is logged as a warning and the
 * call does nothing else.
 */
package com.brirevan.component.api.appsetting;

import android.content.Context;

import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

/**
 * 应用安全api
 */
public class AppSafeApi {
    private static final String TAG = "AppSafeApi";
    /**
     *  做app安全检查
     *
     * @param activity
     */
    public static void appSafeCheck(Context activity) {
        try {
            Router.getService(IAppSafeCheckService.class).appSafeCheck(activity);
        } catch (ComponentNotFoundException e) {
            LogUtil.w(TAG, "startAppSettingActivity fail", e);
        }
    }
}
