/*
 * Wraps the app store endpoints of AppMallHttpService one call each. Each call builds a service
 * bound to DomainManager.getStoreAddr() and maps the HttpResponse envelope through
 * HttpRxJavaCallback to its payload. The proxy keeps no request state between calls, so the
 * methods can be called in any order. Callers receive the Observable and handle results on
 * subscription.
 */
package com.brirevan.h5.net.appmall;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.component.api.h5.bean.appmall.AppDataBean;
import com.brirevan.component.api.h5.bean.appmall.AppMallBean;
import com.brirevan.h5.bean.AppLevelBean;
import com.brirevan.h5.bean.MallExtraIconBean;
import com.brirevan.h5.bean.MallExtraIconParam;
import com.brirevan.http.business.HttpServiceProxy;

import java.util.List;

import rx.Observable;

public class AppMallProxy extends HttpServiceProxy {

    public AppMallProxy(Context context) {
        super(context);
    }

    /**
     * The store host is read on each call rather than cached here, so the host used is whatever
     * DomainManager returns at call time.
     */
    public Observable<AppMallBean> getAppMallData(String watchId) {
        return httpClient.createServiceWithHost(DomainManager.getStoreAddr(), AppMallHttpService.class)
                .getAppMallData(watchId)
                .map(new HttpRxJavaCallback<AppMallBean>());
    }

    public Observable<List<AppLevelBean>> getAllAppLevelInfo() {
        return httpClient.createServiceWithHost(DomainManager.getStoreAddr(), AppMallHttpService.class)
                .getAllAppLevelInfo()
                .map(new HttpRxJavaCallback<List<AppLevelBean>>());
    }

    /**
     * The result is the envelope's String payload after HttpRxJavaCallback has processed it.
     */
    public Observable<String> updateAppMallData(AppMallBean appMallBean) {
        return httpClient.createServiceWithHost(DomainManager.getStoreAddr(), AppMallHttpService.class)
                .updateAppMallData(appMallBean)
                .map(new HttpRxJavaCallback<String>());
    }

    public Observable<List<AppDataBean>> getInstallAppData(AppMallBean appMallBean) {
        return httpClient.createServiceWithHost(DomainManager.getStoreAddr(), AppMallHttpService.class)
                .getInstallAppData(appMallBean)
                .map(new HttpRxJavaCallback<List<AppDataBean>>());
    }
    
    /**
     * Same pattern as the other calls, with MallExtraIconParam posted as the body and a list of
     * icon entries returned.
     */
    public Observable<List<MallExtraIconBean>> getMallExtraIcons(MallExtraIconParam mallExtraIconParam){
        return httpClient.createServiceWithHost(DomainManager.getStoreAddr(), AppMallHttpService.class)
                .getMallExtraIcons(mallExtraIconParam)
                .map(new HttpRxJavaCallback<List<MallExtraIconBean>>());
    }
}
