/*
 * Exposes the password-recovery endpoints of IForgetHttpService as Observables of their payloads.
 * Each method creates the service from the inherited httpClient, makes the call, and maps the
 * HttpResponse through HttpRxJavaCallback.
 */
package com.brirevan.account.http;

import android.content.Context;

import com.brirevan.account.model.entities.net.ApplyParam;
import com.brirevan.account.model.entities.net.IForgetValidateParam;
import com.brirevan.account.model.entities.net.ValidateResult;
import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.http.business.HttpServiceProxy;

import rx.Observable;

public class IForgetHttpServiceProxy extends HttpServiceProxy {

    public IForgetHttpServiceProxy(Context context) {
        super(context);
    }

    /**
     * The switch comes back as a plain String payload, and interpreting it is left to the caller.
     */
    public Observable<String> getIForgetSwitch2() {
        return httpClient.createService(IForgetHttpService.class)
                .getIForgetSwitch()
                .map(new HttpRxJavaCallback<String>());
    }

    /**
     * The body is sent as given, because the proxy adds no checks on validateParam.
     */
    public Observable<ValidateResult> checkIForgetValidate2(IForgetValidateParam validateParam) {
        return httpClient.createService(IForgetHttpService.class)
                .checkIForgetValidate(validateParam)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 校验忘记密码输入的号码的合法性
     */
    public Observable<String> checkApplyNumberValidate(ApplyParam param) {
        return httpClient.createService(IForgetHttpService.class)
                .checkApplyNumberValidate(param)
                .map(new HttpRxJavaCallback<String>());
    }
}
