/*
 * Declares the app configuration contract: fetch backend domain info as an Observable, compare a
 * given AppConfigInfo with the cached one, save and validate configuration, read the current
 * domain list and config directly, and run several separate operations that clear caches and
 * update state.
 */
package com.brirevan.appsetting.model.imodel.config;

import androidx.annotation.NonNull;

import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfigInfo;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainInfo;

import java.util.List;

import rx.Observable;

public interface AppConfigModel {
    /**
     * 获取业务后台域名信息
     */
    Observable<List<DomainInfo>> fetchDomainList();

    /**
     * 检查旧有缓存的域名信息是否和服务器获取的域名信息一致
     */
    Observable<Boolean> checkConfigChanged(AppConfigInfo appConfigInfo);

    /**
     * 保存域名数据到本地
     */
    void saveAppConfig(@NonNull AppConfigInfo appConfigInfo);

    /**
     * 判断当前应用配置信息是否有效
     */
    boolean isConfigValid(AppConfigInfo appConfigInfo);

    /**
     * 获取请求域名列表
     */
    List<DomainInfo> getDomainList();

    /**
     * 获取应用配置信息
     */
    AppConfigInfo getCurrentConfig();

    //清除域名缓存版本一
    void clearDomainCache();

    void clearAppConfig();

    //清除domain更新状态
    void clearUpdateState();

    //清除缓存版本2
    void clearCache2();
}
