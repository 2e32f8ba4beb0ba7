package com.brirevan.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brirevan.component.api.account.CountryOrRegionApi;
import com.brirevan.component.api.account.IAccountComponent;
import com.brirevan.component.api.account.IAccountInfoService;
import com.brirevan.component.api.account.IAccountService;
import com.brirevan.component.api.account.MobileAccountApi;
import com.brirevan.component.api.appsetting.IAppConfigService;
import com.brirevan.component.api.appsetting.IAppSafeCheckService;
import com.brirevan.component.api.appsetting.IAppSettingComponent;
import com.brirevan.component.api.appsetting.IAppSettingsService;
import com.brirevan.component.api.appsetting.IAppUpdateService;
import com.brirevan.component.api.appsetting.IDebugService;
import com.brirevan.component.api.appsetting.ILogUploadService;
import com.brirevan.component.api.contactlist.IContactListComponent;
import com.brirevan.component.api.contactlist.IContactListService;
import com.brirevan.component.api.demo.IChatLocationMsgService;
import com.brirevan.component.api.demo.IDemoComponent;
import com.brirevan.component.api.demo.IDemoService;
import com.brirevan.component.api.h5.IAppMallOutService;
import com.brirevan.component.api.h5.IH5Component;
import com.brirevan.component.api.h5.IH5Service;
import com.brirevan.component.api.home.IHomeService;
import com.brirevan.component.api.icloud.ICloudComponent;
import com.brirevan.component.api.icloud.ICloudService;
import com.brirevan.component.api.imphone.IImPhoneComponent;
import com.brirevan.component.api.imphone.IImPhoneService;
import com.brirevan.component.api.init.IInitService;
import com.brirevan.component.api.manager.IManagerComponent;
import com.brirevan.component.api.manager.IManagerService;
import com.brirevan.component.api.morepage.IMorePageComponent;
import com.brirevan.component.api.morepage.IMorePageService;
import com.brirevan.component.api.official.IOfficialMsgComponent;
import com.brirevan.component.api.official.IOfficialMsgService;
import com.brirevan.component.api.personal.IPersonalComponent;
import com.brirevan.component.api.personal.IPersonalService;
import com.brirevan.component.api.share.IShareComponent;
import com.brirevan.component.api.share.IShareService;
import com.brirevan.component.api.startpage.IStartPageOutService;
import com.brirevan.component.api.system.IAppConstantService;
import com.brirevan.component.api.system.IAppSwitchService;
import com.brirevan.component.api.system.ISystemComponent;
import com.brirevan.component.api.system.ISystemTimeService;
import com.brirevan.component.api.system.LegalHolidayService;
import com.brirevan.component.api.watch.IActivityStartService;
import com.brirevan.component.api.watch.ICommonService;
import com.brirevan.component.api.watch.IMainDatabaseService;
import com.brirevan.component.api.watch.IWatchComponent;
import com.brirevan.component.api.watch.IWatchInitService;
import com.brirevan.component.api.wechat.IChatMsgService;
import com.brirevan.component.api.wechat.IExternalChatObserver;
import com.brirevan.component.api.wechat.IWeChatComponent;
import com.brirevan.component.api.wechat.IWeChatMsgHandler;
import com.brirevan.component.api.wechat.IWeChatService;
import com.brirevan.wechat.manager.videorecord.VideoRecordParamService;
import com.brirevan.component.core.Router;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With the app started, every key the registrar registers resolves to its component, and every
 * service the components register answers through the Router.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class ComponentRegistrationTest {

    private static final Class<?>[] KEYS = {
            IAccountComponent.class,
            IAppSettingComponent.class,
            IContactListComponent.class,
            IDemoComponent.class,
            IH5Component.class,
            ICloudComponent.class,
            IImPhoneComponent.class,
            IManagerComponent.class,
            IMorePageComponent.class,
            IOfficialMsgComponent.class,
            IPersonalComponent.class,
            IShareComponent.class,
            ISystemComponent.class,
            IWatchComponent.class,
            IWeChatComponent.class
    };

    private static final Class<?>[] SERVICES = {
            CountryOrRegionApi.class,
            IAccountInfoService.class,
            IAccountService.class,
            IActivityStartService.class,
            IAppConfigService.class,
            IAppConstantService.class,
            IAppMallOutService.class,
            IAppSafeCheckService.class,
            IAppSettingsService.class,
            IAppSwitchService.class,
            IAppUpdateService.class,
            IChatLocationMsgService.class,
            IChatMsgService.class,
            ICloudService.class,
            ICommonService.class,
            IContactListService.class,
            IDebugService.class,
            IDemoService.class,
            IExternalChatObserver.class,
            IH5Service.class,
            IHomeService.class,
            IImPhoneService.class,
            IInitService.class,
            ILogUploadService.class,
            IMainDatabaseService.class,
            IManagerService.class,
            IMorePageService.class,
            IOfficialMsgService.class,
            IPersonalService.class,
            IShareService.class,
            IStartPageOutService.class,
            ISystemTimeService.class,
            IWatchInitService.class,
            IWeChatMsgHandler.class,
            IWeChatService.class,
            LegalHolidayService.class,
            MobileAccountApi.class,
            VideoRecordParamService.class
    };

    @Test
    public void everyKeyResolvesToItsComponentAndEveryServiceIsRegistered() throws Exception {
        assertTrue(Router.isIsRegistered());
        for (Class<?> key : KEYS) {
            assertTrue(key.getSimpleName(), Router.isComponentRegister(key));
        }
        for (Class<?> service : SERVICES) {
            Object impl = Router.getService(service);
            assertNotNull(service.getSimpleName(), impl);
            assertTrue(service.getSimpleName(), service.isInstance(impl));
        }
    }
}
