/*
 * Fetches public key data through RsaHttpService and maps the HttpResponse envelope to its
 * payload, a Map from String keys to untyped values.
 */
package com.brirevan.account.http;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.http.business.HttpServiceProxy;

import java.util.Map;

import rx.Observable;

public class RsaHttpServiceProxy extends HttpServiceProxy {

    public RsaHttpServiceProxy(Context context) {
        super(context);
    }

    public Observable<Map<String, Object>> getPublicKey() {
        return httpClient.createService(RsaHttpService.class)
                .getPublicKey()
                .map(new HttpRxJavaCallback<Map<String, Object>>());
    }
}
