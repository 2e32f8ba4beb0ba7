/*
 * Registers the app's component interfaces with Router once, then initializes Router with the
 * application context and the time registration began. CommonBiz calls it in the main process
 * before any Router.getService lookup.
 */
package com.drabeza.watch.teacher;

import android.content.Context;

import com.brirevan.component.api.account.IAccountComponent;
import com.brirevan.component.api.appsetting.IAppSettingComponent;
import com.brirevan.component.api.contactlist.IContactListComponent;
import com.brirevan.component.api.demo.IDemoComponent;
import com.brirevan.component.api.h5.IH5Component;
import com.brirevan.component.api.icloud.ICloudComponent;
import com.brirevan.component.api.imphone.IImPhoneComponent;
import com.brirevan.component.api.manager.IManagerComponent;
import com.brirevan.component.api.morepage.IMorePageComponent;
import com.brirevan.component.api.official.IOfficialMsgComponent;
import com.brirevan.component.api.personal.IPersonalComponent;
import com.brirevan.component.api.share.IShareComponent;
import com.brirevan.component.api.system.ISystemComponent;
import com.brirevan.component.api.watch.IWatchComponent;
import com.brirevan.component.api.wechat.IWeChatComponent;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

public class ComponentRegistrar {

    /**
     * Returns early when Router already reports registration, so a second call neither registers
     * again nor repeats Router.init; otherwise fifteen components are registered in this order
     * before Router.init runs.
     */
    public static void registerComponents(Context context) {
        // 防止重复注册
        if (Router.isIsRegistered()) {
            LogUtil.w("Component  registerComponent () 已经注册过了，不再注册");
            return;
        }

        LogUtil.d("Component  registerComponent () start");
        // Taken before the first registration, so Router.init receives the moment registration
        // began.
        long start = System.currentTimeMillis();
        //注册帐号组件
        Router.registerComponent(IAccountComponent.class);
        //注册分享组件
        Router.registerComponent(IShareComponent.class);
        //注册手表组件
        Router.registerComponent(IWatchComponent.class);
        //注册demo组件
        Router.registerComponent(IDemoComponent.class);
        //注册设备管理组件
        Router.registerComponent(IManagerComponent.class);
        //注册通讯录组件
        Router.registerComponent(IContactListComponent.class);
        //注册微信组件
        Router.registerComponent(IWeChatComponent.class);
        //注册云组件
        Router.registerComponent(ICloudComponent.class);
        //注册H5组件
        Router.registerComponent(IH5Component.class);
        //im相关服务
        Router.registerComponent(IImPhoneComponent.class);
        //应用设置组件
        Router.registerComponent(IAppSettingComponent.class);
        //系统组件
        Router.registerComponent(ISystemComponent.class);
        // 更多页面组件
        Router.registerComponent(IMorePageComponent.class);
        // 个人数据相关
        Router.registerComponent(IPersonalComponent.class);
        // 官方消息相关
        Router.registerComponent(IOfficialMsgComponent.class);
        // Runs after every registerComponent call and always receives the application context,
        // whatever Context the caller passed.
        Router.init(context.getApplicationContext(), start);
        LogUtil.d("Component  registerComponent () end");
    }
}
