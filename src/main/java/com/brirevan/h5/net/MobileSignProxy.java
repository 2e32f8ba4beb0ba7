/*
 * Fetches a mobile sign value from the game host via AlipayHttpService and exposes the unwrapped
 * result as an untyped Observable.
 */
package com.brirevan.h5.net;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.http.business.HttpServiceProxy;

import rx.Observable;

public class MobileSignProxy extends HttpServiceProxy {

    public MobileSignProxy(Context context) {
        super(context);
    }
    
    /**
     * The payload type is Object, so callers must cast or inspect the result themselves.
     */
    public Observable<Object> getMobileSign() {
        return httpClient
                .createServiceWithHost(DomainManager.getGameAddr(), AlipayHttpService.class)
                .getMobileSign()
                .map(new HttpRxJavaCallback<Object>());
    }
}
