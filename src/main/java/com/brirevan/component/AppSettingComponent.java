/*
 * Component entry for app settings that builds six services (settings, update, log upload, config,
 * debug and safe check) and registers them with Router by interface. Null checks guard
 * construction so existing instances are reused, but the six registerService calls run on every
 * configure and register the same objects again. dependency declares a dependency on the account
 * component. removeConfigure unregisters all six and then clears the fields, so the next configure
 * creates new instances.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.account.IAccountComponent;
import com.brirevan.component.api.appsetting.IAppConfigService;
import com.brirevan.component.api.appsetting.IAppSafeCheckService;
import com.brirevan.component.api.appsetting.IAppSettingsService;
import com.brirevan.component.api.appsetting.IAppUpdateService;
import com.brirevan.component.api.appsetting.IDebugService;
import com.brirevan.component.api.appsetting.ILogUploadService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.AppConfigServiceImpl;
import com.brirevan.component.serviceimpl.AppSafeCheckImpl;
import com.brirevan.component.serviceimpl.AppSettingsServiceImpl;
import com.brirevan.component.serviceimpl.AppUpdateServiceImpl;
import com.brirevan.component.serviceimpl.DebugServiceImpl;
import com.brirevan.component.serviceimpl.LogUploadServiceImpl;

/**
 * 应用设置组建插件入口类
 */
public class AppSettingComponent extends Component {

    private IAppSettingsService  settingService;
    private IAppUpdateService    updateService;
    private ILogUploadService    logUpLoadService;
    private IAppConfigService    appConfigService;
    private IDebugService        debugService;
    private IAppSafeCheckService appSafeCheckService;

    @Override
    public void dependency() {
        super.dependency();
        // Adds IAccountComponent after whatever the base dependency declares.
        dependsOn(IAccountComponent.class);
    }

    @Override
    public void configure ( Context context ) {
        // Only the settings, update and log upload implementations take the context; the other
        // three are built without it.
        if (null == settingService) {
            settingService = new AppSettingsServiceImpl(context);
        }

        if (null == updateService) {
            updateService = new AppUpdateServiceImpl(context);
        }

        if (null == logUpLoadService) {
            logUpLoadService = new LogUploadServiceImpl(context);
        }

        if (null == appConfigService) {
            appConfigService = new AppConfigServiceImpl();
        }

        if (null == debugService) {
            debugService = new DebugServiceImpl();
        }

        if (null == appSafeCheckService) {
            appSafeCheckService = new AppSafeCheckImpl();
        }

        // Registration sits outside the null checks, so calling configure twice registers the
        // already built instances again rather than skipping them.
        Router.registerService(IAppSettingsService.class, settingService);
        Router.registerService(IAppUpdateService.class, updateService);
        Router.registerService(ILogUploadService.class, logUpLoadService);
        Router.registerService(IAppConfigService.class, appConfigService);
        Router.registerService(IDebugService.class, debugService);
        Router.registerService(IAppSafeCheckService.class, appSafeCheckService);
    }

    @Override
    public void removeConfigure ( ) {
        // Each interface is unregistered before the fields are nulled. Once nulled, the next
        // configure rebuilds every service with the context it is then given.
        Router.unRegisterService(IAppSettingsService.class);
        Router.unRegisterService(IAppUpdateService.class);
        Router.unRegisterService(ILogUploadService.class);
        Router.unRegisterService(IAppConfigService.class);
        Router.unRegisterService(IDebugService.class);
        Router.unRegisterService(IAppSafeCheckService.class);
        settingService = null;
        updateService = null;
        logUpLoadService = null;
        appConfigService = null;
        debugService = null;
        appSafeCheckService = null;
    }

    @Override
    public void clearAll ( ) {

    }

    @Override
    public void execute ( ) {

    }
}
