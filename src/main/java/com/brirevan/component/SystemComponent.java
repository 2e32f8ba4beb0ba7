package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.system.IAppConstantService;
import com.brirevan.component.api.system.IAppSwitchService;
import com.brirevan.component.api.system.ISystemTimeService;
import com.brirevan.component.api.system.LegalHolidayService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.AppConstantServiceImpl;
import com.brirevan.component.serviceimpl.AppSwitchServiceImpl;
import com.brirevan.component.serviceimpl.SystemTimeServiceImpl;
import com.brirevan.component.serviceimpl.legalholiday.LegalHolidayServiceImpl;
import com.brirevan.log.LogUtil;

/**
 * 系统组件：服务器时间、手表开关、应用常量与法定节假日服务
 */
public class SystemComponent extends Component {

    private static final String TAG = "SystemComponent";

    private ISystemTimeService systemTimeService;
    private IAppSwitchService appSwitchService;
    private IAppConstantService appConstantService;
    private LegalHolidayService legalHolidayService;

    @Override
    public void configure(Context context) {
        LogUtil.d(TAG, "configure()");
        systemTimeService = new SystemTimeServiceImpl();
        appSwitchService = new AppSwitchServiceImpl();
        appConstantService = new AppConstantServiceImpl();
        legalHolidayService = new LegalHolidayServiceImpl();
        Router.registerService(ISystemTimeService.class, systemTimeService);
        Router.registerService(IAppSwitchService.class, appSwitchService);
        Router.registerService(IAppConstantService.class, appConstantService);
        Router.registerService(LegalHolidayService.class, legalHolidayService);
    }

    @Override
    public void removeConfigure() {
        Router.unRegisterService(ISystemTimeService.class);
        Router.unRegisterService(IAppSwitchService.class);
        Router.unRegisterService(IAppConstantService.class);
        Router.unRegisterService(LegalHolidayService.class);
        systemTimeService = null;
        appSwitchService = null;
        appConstantService = null;
        legalHolidayService = null;
    }

    @Override
    public void clearAll() {
    }

    @Override
    public void execute() {
    }
}
