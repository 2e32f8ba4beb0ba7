/*
 * Sends app-number and family-number verification requests through a ChangePhoneProxy built in the
 * constructor, and returns the proxy's Observable of VerifyAppNumberResult. Callers get the
 * instance from getService, which goes through ServiceFactory and hands it back as the
 * VerifyAppNumberService interface. Both verify methods follow the same order: reject null input,
 * log the request, then map the reply.
 */
package com.brirevan.account.service.impl;

import android.content.Context;

import com.brirevan.account.http.ChangePhoneProxy;
import com.brirevan.account.model.entities.net.VerifyAppNumber;
import com.brirevan.account.model.entities.net.VerifyAppNumberResult;
import com.brirevan.account.service.VerifyAppNumberService;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.log.LogUtil;

import rx.Observable;
import rx.functions.Func1;

/**
 * APP号码校验
 */
public class AppNumberVerifyService extends BusinessService implements VerifyAppNumberService {

    /**
     * Created once per instance in the constructor and used by both verify methods.
     */
    private ChangePhoneProxy accountApi = null;

    public AppNumberVerifyService(Context context) {
        super(context);
        accountApi = new ChangePhoneProxy(context);
    }

    public static VerifyAppNumberService getService(Context context) {
        return (VerifyAppNumberService) ServiceFactory.getBusinessService(context, AppNumberVerifyService.class);
    }

    @Override
    public Observable<VerifyAppNumberResult> verifyAppNumber(VerifyAppNumber verifyAppNumber) {
        // A null request returns null instead of an Observable, so callers must check the return
        // value before subscribing.
        if (verifyAppNumber == null ) {
            return null;
        }

        LogUtil.d("verifyAppNumber:"+verifyAppNumber);

        // The map step passes each result through unchanged, because toResult returns its
        // argument, so subscribers get the proxy's own result objects.
        return accountApi.verifyAppNumber(verifyAppNumber).map(new Func1<VerifyAppNumberResult, VerifyAppNumberResult>() {
            @Override
            public VerifyAppNumberResult call(VerifyAppNumberResult accountBindPhoneResponse) {
                return toResult(accountBindPhoneResponse);
            }

            private VerifyAppNumberResult toResult(VerifyAppNumberResult result) {
                return result;
            }
        });
    }

    @Override
    public Observable<VerifyAppNumberResult> verifyFamilyNumber(VerifyAppNumber verifyAppNumber) {
        if (verifyAppNumber == null ) {
            return null;
        }

        LogUtil.d("verifyAppNumber:"+verifyAppNumber);

        // This uses the same null check, log and identity map as verifyAppNumber but sends the
        // request through the proxy's verifyFamilyNumber, and the log text is the same for both
        // methods.
        return accountApi.verifyFamilyNumber(verifyAppNumber).map(new Func1<VerifyAppNumberResult, VerifyAppNumberResult>() {
            @Override
            public VerifyAppNumberResult call(VerifyAppNumberResult appNumberResult) {
                return toResult(appNumberResult);
            }

            private VerifyAppNumberResult toResult(VerifyAppNumberResult appNumberResult) {
                return appNumberResult;
            }
        });
    }
}
