/*
 * Demo component that registers two services with Router: an IDemoService kept in a field and an
 * IChatLocationMsgService created inline. removeConfigure unregisters both interfaces and nulls
 * the one field it keeps.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.demo.IChatLocationMsgService;
import com.brirevan.component.api.demo.IDemoService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.ChatLocationMsgServiceImpl;
import com.brirevan.component.serviceimpl.DemoServiceImpl;

/**
 * 演示组建插件入口类
 */
public class DemoComponent extends Component {

    private static final String  TAG = "DemoComponent";
    private IDemoService         demoService;

    @Override
    public void configure ( Context context ) {
        demoService = new DemoServiceImpl();
        Router.registerService(IDemoService.class, demoService);
        // This instance is not kept in a field, so removeConfigure unregisters it by its interface
        // class alone.
        Router.registerService(IChatLocationMsgService.class, new ChatLocationMsgServiceImpl());
    }

    @Override
    public void removeConfigure ( ) {
        Router.unRegisterService(IDemoService.class);
        Router.unRegisterService(IChatLocationMsgService.class);
        demoService = null;
    }

    @Override
    public void clearAll ( ) {

    }

    @Override
    public void execute ( ) {

    }
}
