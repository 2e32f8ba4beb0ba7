/*
 * Issues the server-time request through the inherited HTTP client and unwraps the response, so
 * subscribers receive the time string that SystemTimeControl parses as a long.
 */
package com.brirevan.system.net;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.http.business.HttpServiceProxy;

import rx.Observable;

/**
 * 系统模块接口代理
 */
public class ServerTimeProxy extends HttpServiceProxy {

    public ServerTimeProxy(Context context) {
        super(context);
    }

    /**
     * 获取服务器系统时间
     */
    public Observable<String> getServerTime() {
        return httpClient
                .createService(ServerTimeHttpService.class)
                .getServerTime()
                .map(new HttpRxJavaCallback<>());
    }
}
