package com.brirevan.component;

import android.content.Context;

import com.brirevan.component.api.icloud.ICloudService;
import com.brirevan.component.core.Component;
import com.brirevan.component.core.Router;
import com.brirevan.component.serviceimpl.CloudServiceImpl;
import com.brirevan.log.LogUtil;

/**
 * 云存储组件：提供文件上传、下载及其令牌服务
 */
public class CloudComponent extends Component {

    private static final String TAG = "CloudComponent";

    private ICloudService cloudService;

    @Override
    public void configure(Context context) {
        LogUtil.d(TAG, "configure()");
        if (null == cloudService) {
            cloudService = new CloudServiceImpl();
            Router.registerService(ICloudService.class, cloudService);
        }
    }

    @Override
    public void removeConfigure() {
        Router.unRegisterService(ICloudService.class);
        cloudService = null;
    }

    @Override
    public void clearAll() {
    }

    @Override
    public void execute() {
    }
}
