package com.brirevan.component.api.watch;

import android.content.Context;
import android.content.Intent;

import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

/**
 * 页面启动对外提供的调用入口
 */
public class ActivityStartApi {

    private static final String TAG = "ActivityStartApi";

    /**
     * @param className 页面类名，如 "WelcomeActivity"
     * @return 组件未注册时返回null
     */
    public static Intent getActivityIntent(Context context, String className) {
        try {
            return Router.getService(IActivityStartService.class).getActivityIntent(context, className);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static void startWeiChatFragment(Context context) {
        try {
            Router.getService(IActivityStartService.class).startWeiChatFragment(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }
}
