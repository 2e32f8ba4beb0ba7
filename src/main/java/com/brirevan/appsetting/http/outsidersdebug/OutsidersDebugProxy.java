/*
 * Asks the server at DomainManager.getOutsidersAddr() for a boolean about the given bind number,
 * unwrapped from HttpResponse.
 */
package com.brirevan.appsetting.http.outsidersdebug;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.http.business.HttpServiceProxy;

import rx.Observable;
import rx.schedulers.Schedulers;

public class OutsidersDebugProxy extends HttpServiceProxy {

    public OutsidersDebugProxy(Context context) {
        super(context);
    }

    /**
     * 外部开发者手表adb调试
     */
    public Observable<Boolean> outsidersDebug(String bindNumber) {
        // subscribeOn(Schedulers.io()) runs the request off the caller's thread, and results
        // arrive on that io thread unless the caller adds observeOn.
        return httpClient.createServiceForUrl(DomainManager
                .getOutsidersAddr(), OutsidersDebugHttpService.class)
                .outsidersDebug(bindNumber)
                .map(new HttpRxJavaCallback<Boolean>())
                .subscribeOn(Schedulers.io());
    }
}
