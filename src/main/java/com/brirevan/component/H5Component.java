/*
 * Component that registers two H5-related services, IH5Service and IAppMallOutService, with Router
 * in configure and unregisters both in removeConfigure. Each configure call builds new
 * implementations without checking the fields. The processStart, processEnd, accountInit and
 * accountLogout hooks are overridden with empty bodies.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.account.IAccountComponent;
import com.brirevan.component.api.h5.IAppMallOutService;
import com.brirevan.component.api.h5.IH5Service;
import com.brirevan.component.api.share.IShareComponent;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.AppMallOutServiceImpl;
import com.brirevan.component.serviceimpl.H5ServiceImpl;

/**
 * H5启动管理类
 */
public class H5Component extends Component {

    private IH5Service h5Service;

    private IAppMallOutService mIAppMallOutService;

    /**
     * Declares dependencies on the account and share components by their interface classes.
     */
    @Override
    public void dependency ( ) {
        dependsOn(IAccountComponent.class);
        dependsOn(IShareComponent.class);
    }

    @Override
    public void configure ( Context context ) {
        h5Service = new H5ServiceImpl();
        Router.registerService(IH5Service.class, h5Service);

        mIAppMallOutService = new AppMallOutServiceImpl();
        Router.registerService(IAppMallOutService.class, mIAppMallOutService);
    }

    @Override
    public void removeConfigure ( ) {
        // Both interfaces are unregistered before the two fields are cleared, so the next
        // configure starts from fresh instances.
        Router.unRegisterService(IH5Service.class);
        Router.unRegisterService(IAppMallOutService.class);
        h5Service = null;
        mIAppMallOutService = null;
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
