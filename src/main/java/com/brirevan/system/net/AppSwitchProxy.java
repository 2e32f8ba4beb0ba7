/*
 * Exposes the switch search and update endpoints as observables, creating an AppSwitchHttpService
 * from the inherited client's default base URL on each call.
 */
package com.brirevan.system.net;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.component.api.system.bean.SwitchListBean;
import com.brirevan.component.api.system.bean.SwitchParam;
import com.brirevan.component.api.system.bean.UpdateSwitchParam;
import com.brirevan.http.business.HttpServiceProxy;

import rx.Observable;

/**
 * 开关列表
 */
public class AppSwitchProxy extends HttpServiceProxy {

    public AppSwitchProxy(Context context) {
        super(context);
    }

    /**
     * 查询开关列表
     */
    public Observable<SwitchListBean> searchSwitchList(SwitchParam param) {
        // Going by the declared types, HttpRxJavaCallback turns the HttpResponse<SwitchListBean>
        // from the service into the SwitchListBean itself.
        return httpClient.createService(AppSwitchHttpService.class)
                .searchSwitchList(param)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 修改app端模块开关状态
     */
    public Observable<UpdateSwitchParam> updateSwitch(UpdateSwitchParam updateSwitchParam) {
        return httpClient.createService(AppSwitchHttpService.class)
                .updateSwitch(updateSwitchParam)
                .map(new HttpRxJavaCallback<>());
    }
}
