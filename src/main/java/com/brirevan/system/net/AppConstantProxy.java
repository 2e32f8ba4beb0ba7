/*
 * Wraps the app-constant HTTP endpoints as RxJava observables. Each method creates an
 * AppConstantHttpService bound to the server URL that DomainManager returns at the moment of the
 * call and issues one request. It then maps the raw response through HttpRxJavaCallback, so
 * subscribers receive the body type rather than the transport wrapper.
 */
package com.brirevan.system.net;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.http.business.HttpServiceProxy;

import java.util.List;

import rx.Observable;

/**
 * 应用码表组件
 */
public class AppConstantProxy extends HttpServiceProxy {

    public AppConstantProxy(Context context) {
        super(context);
    }

    /**
     * 获取模块对应的常量数据
     */
    public Observable<AppConstantData> getAppConstantData(String moduleCodeList) {
        // The base URL is read on every call, so a domain change made through DomainManager
        // applies to the next request without rebuilding this proxy.
        return httpClient.createServiceWithBaseUrl(DomainManager.getServerUrl(),AppConstantHttpService.class)
                .getAppConstantData(moduleCodeList)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取模块对应的常量数据
     */
    public Observable<AppConstantData> getWatchLanguageConstantList(String language, String moduleCode) {
        return httpClient.createServiceWithBaseUrl(DomainManager.getServerUrl(),AppConstantHttpService.class)
                .getWatchLanguageConstantList(language, moduleCode)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取模块对应的常量数据,可以支持多个moduleCode
     */
    public Observable<List<AppConstantData>> getAppConstantDataList(List<String> moduleCodeList) {
        return httpClient.createServiceWithBaseUrl(DomainManager.getServerUrl(),AppConstantHttpService.class)
                .getAppConstantDataList(moduleCodeList)
                .map(new HttpRxJavaCallback<>());
    }
}
