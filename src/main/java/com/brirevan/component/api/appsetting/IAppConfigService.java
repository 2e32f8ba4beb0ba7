package com.brirevan.component.api.appsetting;

import android.content.Context;

import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfigInfo;

/**
 * @Desc 参数配置服务
 */
public interface IAppConfigService {

    /**
     * 启动参数配置页面
     *
     * @param context
     */
    public void startAppConfigActivity(Context context);

    /**
     * 检查和配置应用需要的参数
     *  @param context
     */
    public void checkAndApplyAppConfig(Context context);

    /**
     * 检查和配置应用的服务器参数
     *  @param context
     */
    public void checkAndApplyAppServerConfig(Context context);

    /**
     * 初始化同步sdk
     * @param context
     */
    public void initSyncSDK(Context context);

    /**
     * 启用同步sdk
     * @param context
     */
    public void enableSyncSDK(Context context);

    /**
     * 获取当前的参数配置
     *
     * @param context
     */
    public AppConfigInfo getCurrentConfig(Context context);

}
