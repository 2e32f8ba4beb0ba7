/*
 * Wraps the two main-number change checks from ChangePhoneHttpService so callers get the
 * VerifyAppNumberResult payload instead of the HttpResponse envelope. Each method builds the
 * Retrofit service from the inherited httpClient and maps the response through HttpRxJavaCallback.
 */
package com.brirevan.account.http;

import android.content.Context;

import com.brirevan.account.model.entities.net.VerifyAppNumber;
import com.brirevan.account.model.entities.net.VerifyAppNumberResult;
import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.http.business.HttpServiceProxy;

import rx.Observable;

/**
 * 修改主号校验
 */
public class ChangePhoneProxy extends HttpServiceProxy {

    public ChangePhoneProxy(Context context) {
        super(context);
    }

    /**
     * The request is sent only when the returned Observable is subscribed, as with any Retrofit Rx
     * call.
     */
    public Observable<VerifyAppNumberResult> verifyAppNumber(VerifyAppNumber verifyAppNumber) {
        return httpClient.createService(ChangePhoneHttpService.class)
                .verifyAppNumber(verifyAppNumber)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * Takes the same body type as verifyAppNumber, but posts it to the family-number check
     * endpoint.
     */
    public Observable<VerifyAppNumberResult> verifyFamilyNumber(VerifyAppNumber verifyAppNumber) {
        return httpClient.createService(ChangePhoneHttpService.class)
                .verifyFamilyNumber(verifyAppNumber)
                .map(new HttpRxJavaCallback<>());
    }
}
