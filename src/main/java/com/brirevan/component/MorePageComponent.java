/*
 * Component entry for the more page that registers a MorePageServiceImpl with Router under
 * IMorePageService in configure, then unregisters it and clears the field in removeConfigure.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.morepage.IMorePageService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.MorePageServiceImpl;

/**
 * 更多页面组件插件入口类
 */
public class MorePageComponent extends Component {

    private IMorePageService morePageService;

    @Override
    public void configure ( Context context) {
        // The context parameter is unused, and each call builds a fresh instance.
        morePageService = new MorePageServiceImpl();
        Router.registerService(IMorePageService.class, morePageService);
    }

    @Override
    public void removeConfigure ( ) {
        Router.unRegisterService(IMorePageService.class);
        morePageService = null;
    }

    @Override
    public void clearAll ( ) {

    }

    @Override
    public void execute ( ) {

    }
}
