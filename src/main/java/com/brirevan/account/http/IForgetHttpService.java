/*
 * Declares the Retrofit endpoints for password recovery: reading the feature switch, checking
 * whether recovery may proceed, and validating the entered number.
 */
package com.brirevan.account.http;

import com.brirevan.account.model.entities.net.ApplyParam;
import com.brirevan.account.model.entities.net.IForgetValidateParam;
import com.brirevan.account.model.entities.net.ValidateResult;
import com.brirevan.http.bean.HttpResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Each method returns the HttpResponse envelope, and IForgetHttpServiceProxy unwraps the payload.
 */
public interface IForgetHttpService {

    /**
     * 获取忘记密码开关
     */
    @GET("/iforgot/switch")
    Observable<HttpResponse<String>> getIForgetSwitch();

    /**
     * 验证是否可以找回密码
     */
    @POST("/iforgot/validate")
    Observable<HttpResponse<ValidateResult>> checkIForgetValidate(@Body IForgetValidateParam validateParam);

    /**
     * 校验忘记密码输入的号码的合法性
     */
    @POST("/iforgot/validate/applyNumber")
    Observable<HttpResponse<String>> checkApplyNumberValidate(@Body ApplyParam param);
}
