/*
 * Admin component entry that creates a ManagerServiceImpl and registers it with Router under
 * IManagerService. On teardown it unregisters the service and drops the reference.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.manager.IManagerService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.ManagerServiceImpl;

/**
 * Admin组建插件 入口类
 */
public class ManagerComponent extends Component {

    private static final String        TAG = "ManagerComponent";
    private IManagerService            managerService;

    @Override
    public void configure ( Context context ) {
        // A new instance is built on each configure call; there is no null check like the one
        // AccountComponent uses.
        managerService = new ManagerServiceImpl();
        Router.registerService(IManagerService.class, managerService);
    }

    @Override
    public void removeConfigure ( ) {
        Router.unRegisterService(IManagerService.class);
        managerService = null;
    }

    @Override
    public void clearAll ( ) {

    }

    @Override
    public void execute ( ) {

    }
}
