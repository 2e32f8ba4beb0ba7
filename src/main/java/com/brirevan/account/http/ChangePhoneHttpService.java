package com.brirevan.account.http;

import com.brirevan.account.model.entities.net.VerifyAppNumber;
import com.brirevan.account.model.entities.net.VerifyAppNumberResult;
import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 修改主号校验
 */
public interface ChangePhoneHttpService {

    /**
     * 校验是否可以修改主号
     */
    @POST("/modifyAppNumber/verifyAppNumber")
    Observable<HttpResponse<VerifyAppNumberResult>> verifyAppNumber(@Body VerifyAppNumber verifyAppNumber);

    /**
     * 通过亲友号码进行校验
     */
    @POST("/modifyAppNumber/verifyByFamilyNumber")
    Observable<HttpResponse<VerifyAppNumberResult>> verifyFamilyNumber(@Body VerifyAppNumber verifyAppNumber);

}
