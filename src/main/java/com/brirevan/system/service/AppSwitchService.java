package com.brirevan.system.service;

import androidx.annotation.NonNull;

import com.brirevan.component.api.system.IAppSwitchService;
import com.brirevan.component.api.system.bean.SwitchBean;
import com.brirevan.component.api.system.bean.SwitchParam;
import com.brirevan.component.api.system.bean.UpdateSwitchParam;

import java.util.List;

import rx.Observable;

/**
 * 应用开关组件APIs
 *
 */

public interface AppSwitchService {

    /**
     * 查询各自开关缓存数据的接口
     *
     * @param switchKey  模块开关关键字
     * @param switchType 开关类型
     * @param accountId  手表ID
     */
    Observable<SwitchBean> getSwitchObservable(String switchKey, @NonNull Integer switchType, @NonNull Integer accountId);

    /**
     * 根据两个参数获取各自表的各自模块的开关列表，直接从本地获取
     *
     * @param switchKey  模块开关的拼接关键字
     * @param switchType 开关类型
     */
    Observable<List<SwitchBean>> getLocalSwitchList(String switchKey, @NonNull Integer switchType);


    /**
     * 根据switchkey和switchType查询得到的开关数据信息
     */
    SwitchBean getLocalSwitch(String switchKey, @NonNull Integer switchType, @NonNull Integer accountId);

    /**
     * 修改app端模块开关状态
     */
    Observable<UpdateSwitchParam> saveSwitch(UpdateSwitchParam updateSwitchParam);


    /**
     * 修改app端模块开关状态
     */
    Observable<UpdateSwitchParam> saveSwitchForWatch(UpdateSwitchParam updateSwitchParam, @NonNull Integer accountId);

    /**
     * 修改app端模块开关状态
     */
    Observable<UpdateSwitchParam> saveLocalSwitch(UpdateSwitchParam updateSwitchParam);

    /**
     * 修改app端模块开关状态
     */
    Observable<UpdateSwitchParam> saveLocalSwitchForWatch(UpdateSwitchParam updateSwitchParam, @NonNull Integer accountId);

    /**
     * 从本地获取开关列表
     */
    Observable<List<SwitchBean>> searchLocalSwitchList(SwitchParam searchSwitchParam, IAppSwitchService.LocalSwitchListListener localSwitchListListener);

    /**
     * 开关服务信息列表获取
     */
    Observable<List<SwitchBean>> searchSwitchList(SwitchParam searchSwitchParam);

}
