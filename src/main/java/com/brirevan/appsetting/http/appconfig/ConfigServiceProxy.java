/*
 * Fetches the list of server domain settings as an Rx stream.
 */
package com.brirevan.appsetting.http.appconfig;

import android.content.Context;

import com.brirevan.appsetting.model.entities.net.appconfig.ServerDomain;
import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.http.business.HttpServiceProxy;

import java.util.List;

import rx.Observable;

public class ConfigServiceProxy extends HttpServiceProxy {


    public ConfigServiceProxy(Context context) {
        super(context);
    }

    /**
     * 获取线上所有域名配置列表
     */
    public Observable<List<ServerDomain>> getDomainList() {
        // Builds the service against DomainManager.getServerUrl() instead of the client's default
        // base and maps the HttpResponse wrapper down to the list it carries. No scheduler is set,
        // so the caller chooses the thread.
        return httpClient
                .createServiceForUrl(DomainManager.getServerUrl(),
                        ConfigHttpService.class)
                .getDomainList()
                .map(new HttpRxJavaCallback<List<ServerDomain>>());
    }
}
