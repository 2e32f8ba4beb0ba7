package com.brirevan.component.api.system;

import android.content.Context;

import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;

import rx.Observable;

/**
 * 应用常量对外提供的调用入口
 */
public class AppConstantApi {

    /**
     * 组件未注册时返回发出该异常的Observable
     */
    public static Observable<AppConstantData> getAppConstantData(Context context, String key) {
        try {
            return Router.getService(IAppConstantService.class).getAppConstantData(context, key);
        } catch (ComponentNotFoundException e) {
            return Observable.error(e);
        }
    }
}
