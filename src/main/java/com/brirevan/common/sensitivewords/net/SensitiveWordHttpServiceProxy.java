/*
 * Builds the Retrofit service on the DomainManager gateway address at each call. It maps every
 * HttpResponse through HttpRxJavaCallback, so callers get the unwrapped body, an Object for the
 * uuid or a SensitiveWordsBean for the word list, rather than the response envelope.
 */
package com.brirevan.common.sensitivewords.net;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.common.net.DomainManager;
import com.brirevan.common.sensitivewords.bean.SensitiveWordsBean;
import com.brirevan.http.business.HttpServiceProxy;

import rx.Observable;

public class SensitiveWordHttpServiceProxy extends HttpServiceProxy {

    public SensitiveWordHttpServiceProxy(Context context) {
        super(context);
    }

    public Observable<Object> geSensitiveWordUuid( ) {
        // The gateway address is read each time this method runs, so a changed address applies
        // from the next call on.
        return httpClient.createService(DomainManager.getGatewayAddr(), SensitiveWordHttpService.class)
                .getSensitiveUuid()
                .map(new HttpRxJavaCallback<>());
    }

    public Observable<SensitiveWordsBean> geSensitiveWordInfo() {
        return httpClient.createService(DomainManager.getGatewayAddr(), SensitiveWordHttpService.class)
                .getSensitiveWord()
                .map(new HttpRxJavaCallback<>());

    }

}
