/*
 * Component entry for official messages that registers one IOfficialMsgService with Router and
 * declares a dependency on the account component. configure reuses the existing implementation
 * when the field is set, but registers it on every call. removeConfigure unregisters it and clears
 * the field, so the next configure builds a new one from the context it is given.
 */
package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.account.IAccountComponent;
import com.brirevan.component.api.official.IOfficialMsgService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.OfficialMsgServiceImpl;

/**
 * 官方消息组建插件入口类
 */
public class OfficialMsgComponent extends Component {

    private IOfficialMsgService msgRecordService;

    @Override
    public void configure ( Context context) {
        if (null == msgRecordService) {
            // Built from the context passed to the first configure after a reset; later calls pass
            // no new context to the existing instance.
            msgRecordService = new OfficialMsgServiceImpl(context);
        }
        Router.registerService(IOfficialMsgService.class, msgRecordService);
    }

    @Override
    public void removeConfigure ( ) {
        Router.unRegisterService(IOfficialMsgService.class);
        msgRecordService = null;
    }

    @Override
    public void dependency() {
        super.dependency();
        dependsOn(IAccountComponent.class);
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
