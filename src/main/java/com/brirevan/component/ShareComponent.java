/*
 * Component that creates a ShareServiceImpl from the given context and registers it with Router
 * under IShareService, logging each time configure runs. removeConfigure unregisters the interface
 * and clears the field, and the other lifecycle hooks are empty.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.share.IShareService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.ShareServiceImpl;
import com.brirevan.log.LogUtil;

public class ShareComponent extends Component{

    private IShareService shareService;

    @Override
    public void configure ( Context context ){
        LogUtil.i("configure ShareComponent");
        // There is no null check: each configure builds a new implementation from the context
        // passed in and registers that one.
        shareService = new ShareServiceImpl(context);
        Router.registerService(IShareService.class, shareService);
    }

    @Override
    public void removeConfigure ( ) {
        Router.unRegisterService(IShareService.class);
        shareService = null;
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
