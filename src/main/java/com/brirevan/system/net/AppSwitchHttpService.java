package com.brirevan.system.net;

import com.brirevan.component.api.system.bean.SwitchListBean;
import com.brirevan.component.api.system.bean.SwitchParam;
import com.brirevan.component.api.system.bean.UpdateSwitchParam;
import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

/**
 * 应用开关接口
 *
 */
public interface AppSwitchHttpService {

    /**
     * 开关服务信息列表获取
     */
    @POST("/watchswitch/search")
    Observable<HttpResponse<SwitchListBean>> searchSwitchList(@Body SwitchParam searchSwitchParam);

    /**
     * 修改app端模块开关状态
     */
    @PUT("/watchswitch")
    Observable<HttpResponse<UpdateSwitchParam>> updateSwitch(@Body UpdateSwitchParam updateSwitchParam);

}
