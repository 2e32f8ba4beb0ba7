/*
 * Fetches legal-holiday data through LegalHolidayHttpService and unwraps the response with
 * HttpRxJavaCallback. The result is typed only as Object, so callers have to cast or convert it
 * themselves.
 */
package com.brirevan.system.net.legalholiday;

import android.content.Context;

import com.brirevan.common.http.HttpRxJavaCallback;
import com.brirevan.http.business.HttpServiceProxy;

import rx.Observable;

/**
 * 法定假日库组件
 */
public class LegalHolidayProxy extends HttpServiceProxy {

    public LegalHolidayProxy(Context context) {
        super(context);
    }

    /**
     * 获取所有法定假日
     */
    public Observable<Object> getClassModeLegalHoliday() {
        return httpClient.createService(LegalHolidayHttpService.class)
                .getClassModeLegalHoliday()
                .map(new HttpRxJavaCallback<>());
    }
}
