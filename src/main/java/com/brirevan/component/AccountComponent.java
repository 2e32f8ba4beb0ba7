/*
 * Component entry that creates four account-related service implementations and registers each one
 * with Router under its interface class, then removes them on teardown. configure only creates and
 * registers a service whose field is still null, so a repeated configure call does not replace
 * what is already registered. removeConfigure unregisters each interface and nulls its field,
 * which lets a later configure build fresh instances. The remaining lifecycle hooks are empty.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.account.CountryOrRegionApi;
import com.brirevan.component.api.account.IAccountInfoService;
import com.brirevan.component.api.account.IAccountService;
import com.brirevan.component.api.account.MobileAccountApi;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.AccountInfoServiceImpl;
import com.brirevan.component.serviceimpl.AccountServiceImpl;
import com.brirevan.component.serviceimpl.CountryOrRegionApiImpl;
import com.brirevan.component.serviceimpl.MobileAccountApiImpl;
import com.brirevan.log.LogUtil;

/**
 * 账户组件插件接口类
 */
public class AccountComponent extends Component {

    private static final String          TAG                   = "AccountComponent";

    /**
     * Each of these four fields also records whether configure has already registered its service.
     */
    private IAccountInfoService          accountInfoService;

    private IAccountService              accountService;

    private MobileAccountApi             mobileAccountApi;

    private CountryOrRegionApi           countryOrRegionApi;

    @Override
    public void configure ( Context context ) {
        // The context parameter is unused here, because none of these four implementations is
        // built from it.
        if (null == accountInfoService) {
            accountInfoService = new AccountInfoServiceImpl();
            LogUtil.i(TAG, "注册 accountInfoService ");
            Router.registerService(IAccountInfoService.class, accountInfoService);
        }
        if (null == accountService) {
            accountService = new AccountServiceImpl();
            Router.registerService(IAccountService.class, accountService);
        }
        if (null == mobileAccountApi) {
            mobileAccountApi = new MobileAccountApiImpl();
            Router.registerService(MobileAccountApi.class, mobileAccountApi);
        }
        if (null == countryOrRegionApi) {
            countryOrRegionApi = new CountryOrRegionApiImpl();
            Router.registerService(CountryOrRegionApi.class, countryOrRegionApi);
        }
    }

    @Override
    public void removeConfigure ( ) {
        // Each unregister call is paired with nulling its field. If a field stayed set, the next
        // configure would skip registration for that interface.
        Router.unRegisterService(IAccountInfoService.class);
        accountInfoService = null;
        Router.unRegisterService(IAccountService.class);
        accountService = null;
        Router.unRegisterService(MobileAccountApi.class);
        mobileAccountApi = null;
        Router.unRegisterService(CountryOrRegionApi.class);
        countryOrRegionApi = null;
    }

    @Override
    public void clearAll ( ) {

    }

    @Override
    public void execute ( ) {

    }

    @Override
    public void processStart ( ) {

    }

    @Override
    public void processEnd ( ) {

    }

    @Override
    public void accountInit ( ) {

    }

    @Override
    public void accountLogout ( ) {

    }
}
