/*
 * Forwards each validation call to an IForgetHttpServiceProxy built on the application context and
 * returns the proxy's Observable without adding operators. Threading, error handling and when each
 * request runs are therefore up to the proxy and to the caller's subscription.
 */
package com.brirevan.account.service.impl;

import android.content.Context;

import com.brirevan.account.http.IForgetHttpServiceProxy;
import com.brirevan.account.model.entities.net.ApplyParam;
import com.brirevan.account.model.entities.net.IForgetValidateParam;
import com.brirevan.account.model.entities.net.ValidateResult;
import com.brirevan.account.service.ValidateService;

import rx.Observable;

/**
 * 校验服务接口实现类
 */
public class ValidateServiceImpl implements ValidateService{

    private Context context;
    private IForgetHttpServiceProxy httpService;

    public ValidateServiceImpl(Context context) {
        this.context = context.getApplicationContext();
        httpService = new IForgetHttpServiceProxy(this.context);
    }

    @Override
    public Observable<String> getValidateToken() {
        // The token comes from the proxy's getIForgetSwitch2 call, whose Observable is returned as
        // it is.
        return httpService.getIForgetSwitch2();
    }

    @Override
    public Observable<ValidateResult> validateForgetPassword(
            IForgetValidateParam param) {
        return httpService.checkIForgetValidate2(param);
    }

    @Override
    public Observable<String> checkApplyNumberValidate(
            ApplyParam param) {
        return httpService.checkApplyNumberValidate(param);
    }
}
