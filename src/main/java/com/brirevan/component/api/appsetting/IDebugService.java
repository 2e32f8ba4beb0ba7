package com.brirevan.component.api.appsetting;

import android.content.Context;

/**
 * @desc 调试服务
 */
public interface IDebugService {

    /**
     * 跳转到调试页面
     *
     *  @param context
     *  @param action
     */
    public void startDebugActivity(Context context, int action);


    /**
     * 判断是否为调试apk
     */
    public boolean isDebugApk();
}
