package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.imphone.IImPhoneService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.ImPhoneServiceImpl;
import com.brirevan.log.LogUtil;

/**
 * IM组件：提供IM连接、收发消息的服务
 */
public class ImPhoneComponent extends Component {

    private static final String TAG = "ImPhoneComponent";

    private IImPhoneService imPhoneService;

    @Override
    public void configure(Context context) {
        LogUtil.d(TAG, "configure()");
        if (null == imPhoneService) {
            imPhoneService = new ImPhoneServiceImpl();
            Router.registerService(IImPhoneService.class, imPhoneService);
        }
    }

    @Override
    public void removeConfigure() {
        Router.unRegisterService(IImPhoneService.class);
        imPhoneService = null;
    }

    @Override
    public void clearAll() {
    }

    @Override
    public void execute() {
    }
}
