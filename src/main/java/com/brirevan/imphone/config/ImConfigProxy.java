/*
 * Builds the HTTP request for heartbeat detection settings of one mobile id, using the httpClient
 * inherited from HttpServiceProxy.
 */
package com.brirevan.imphone.config;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.http.business.HttpServiceProxy;
import com.brirevan.imphone.bean.ImHeartConf;

import java.util.List;

import rx.Observable;

/**
 * 短链接网络探测相关接口
 */
public class ImConfigProxy extends HttpServiceProxy {

    public ImConfigProxy(Context context) {
        super(context);
    }

    public Observable<List<ImHeartConf>> getImConfByMobileId(String mobileId) {
        // Creates the service interface, issues the call and maps the raw response through
        // HttpRxJavaCallback into the plain list that ImConfigManager consumes.
        return httpClient.create(ImConfigHttpService.class)
                .getImConfByMobileId(mobileId)
                .map(new HttpRxJavaCallback<List<ImHeartConf>>());
    }

}
