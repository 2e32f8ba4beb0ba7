/*
 * Requests H5 addresses through H5HttpService and turns each wrapped response into an Observable
 * of its payload by mapping it with HttpRxJavaCallback. The gray and incremental lookups use the
 * client's default host. The shop-mall lookup instead targets the host returned by
 * DomainManager.getH5ShopMallAddr().
 */
package com.brirevan.h5.net;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.component.api.h5.bean.DbH5Site;
import com.brirevan.h5.bean.H5ShopMallBean;
import com.brirevan.http.business.HttpServiceProxy;

import java.util.List;

import rx.Observable;

public class H5UrlProxy extends HttpServiceProxy {

    public H5UrlProxy(Context context) {
        super(context);
    }

    /**
     * 获取灰度H5地址
     */
    public Observable<List<DbH5Site>> getH5GrayUrl() {
        return httpClient.createService(H5HttpService.class)
                .getH5GrayUrl()
                .map(new HttpRxJavaCallback<List<DbH5Site>>());
    }

    /**
     * 从服务器获取增量更新的H5地址
     */
    public Observable<List<DbH5Site>> getIncrH5Url(String fileList) {
        // fileList is passed through unchanged as the service argument; its format is whatever
        // H5HttpService expects.
        return httpClient.createService(H5HttpService.class)
                .getIncrH5Url(fileList)
                .map(new HttpRxJavaCallback<List<DbH5Site>>());
    }

    /**
     * 获取商城H5地址接口
     */
    public Observable<DbH5Site> getShopMallH5Url(H5ShopMallBean bean) {
        // The host is read from DomainManager on each call rather than cached in this proxy.
        return httpClient.createServiceWithHost(DomainManager.getH5ShopMallAddr(), H5HttpService.class)
                .getShopMallH5Url(bean)
                .map(new HttpRxJavaCallback<DbH5Site>());
    }
}
