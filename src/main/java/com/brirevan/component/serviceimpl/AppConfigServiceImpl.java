/*
 * Gives other modules access to app configuration. The config screen opens through
 * DebugEntryHelper, and every other call goes to the ConfigServiceImpl instance for the context.
 * Apart from getCurrentConfig, each of these calls only clears a piece of cached state, whatever
 * its name says.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;

import com.brirevan.appsetting.debug.util.DebugEntryHelper;
import com.brirevan.appsetting.model.impl.config.ConfigServiceImpl;
import com.brirevan.component.api.appsetting.IAppConfigService;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfigInfo;

public class AppConfigServiceImpl implements IAppConfigService {

    @Override
    public void startAppConfigActivity(Context context) {
        DebugEntryHelper.openAppConfig(context);
    }

    @Override
    public AppConfigInfo getCurrentConfig(Context context) {
        ConfigServiceImpl configService = ConfigServiceImpl.getInstance(context);
        return configService.getCurrentConfig();
    }

    /**
     * Only the domain cache is cleared; nothing is checked or applied in this method.
     */
    @Override
    public void checkAndApplyAppConfig(Context context) {
        ConfigServiceImpl configService = ConfigServiceImpl.getInstance(context);
        configService.clearDomainCache();
    }

    /**
     * Clears the stored app config; no server config is fetched here.
     */
    @Override
    public void checkAndApplyAppServerConfig(Context context) {
        ConfigServiceImpl configService = ConfigServiceImpl.getInstance(context);
        configService.clearAppConfig();
    }


    /**
     * Clears the update state only; no SDK setup happens in this method.
     */
    @Override
    public void initSyncSDK(Context context) {
        ConfigServiceImpl configService = ConfigServiceImpl.getInstance(context);
        configService.clearUpdateState();
    }

    /**
     * Calls clearCache2 and nothing else.
     */
    @Override
    public void enableSyncSDK(Context context) {
        ConfigServiceImpl configService = ConfigServiceImpl.getInstance(context);
        configService.clearCache2();
    }
}
