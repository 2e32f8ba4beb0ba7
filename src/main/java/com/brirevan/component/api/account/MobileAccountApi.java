/*
 * Declares the mobile account operations: registering, logging in and out, requesting and checking
 * verification codes, checking an account, and resetting passwords. Most operations report their
 * outcome through the listener passed in rather than through a return value. GetRandCodeTYPE is a
 * source-retention annotation that marks the int type argument of getRandCode and adds no runtime
 * check. switchToGreyServer is the only operation that returns an Observable.
 */
package com.brirevan.component.api.account;

import android.content.Context;

import com.brirevan.component.api.account.callback.OnCheckRandCodeListener;
import com.brirevan.component.api.account.callback.OnGetRandCodeListener;
import com.brirevan.component.api.account.callback.OnHttpRequestResult;
import com.brirevan.component.api.account.callback.OnLoginListener;
import com.brirevan.component.api.account.callback.OnResetPasswordForBindPhoneListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Observable;

/**
 * 账号管理接口
 */
public interface MobileAccountApi {


    /**
     * 获取验证码的类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GetRandCodeTYPE{
    }



    /**
     * 注册请求入口
     */
    void register(Context context,String mobile_phone,String airCode,String password,String secret,String product,OnLoginListener onLoginListener);


    /**
     * 重新登录
     */
    void initLoginedData(Context context, OnLoginListener onLoginListener);


    /**
     * 登录请求入口
     */
    void login(Context context, String mobile_phone, String imei, String password, OnLoginListener onLoginListener);

    
    /**
     * 退出登录（此接口不做回调）
     */
    void loginOut(Context context);

    /**
     * 跳转到登录界面，应用下一次进入时会判断是否登录
     */
    void loginOutToLogin(Context context);


    /**
     * 获取验证码
     *
     * @param context context
     * @param mobile_phone 手机号 如果是注册为创建的小孩手机号
     * @param airCode 地区码
     * @param secret 图片验证码
     * @param type 验证码类型
     * @param onGetRandCodeListener 回调
     */
    void getRandCode(Context context, String mobile_phone, String airCode, String secret, @GetRandCodeTYPE int type, OnGetRandCodeListener onGetRandCodeListener);


    /**
     * 验证手机号是否存在和其acount_id
     */
    void checkAccount(Context context, String mobile_phone, String product, OnHttpRequestResult onHttpRequestResult);

    /**
     * 验证验证码
     */
    void checkRandCode(Context context, String mobile_phone, String rand_code , OnCheckRandCodeListener onCheckRandCodeListener);

    /**
     * 忘记密码 重置密码
     */
    void forgetPassword(Context context,String mobile_phone, String product, String rand_code, String password, String secret, OnHttpRequestResult onHttpRequestResult);



    /**
     * Takes the mobile id, product, verification code, phone number, new password and area code,
     * and reports the result only through the given listener.
     */
    void resetFasswordForBindPhone(Context context, String mobile_id,String product,String rand_code, String mobile_phone,String password,String airCode,OnResetPasswordForBindPhoneListener
                                   onResetPasswordForBindPhoneListener);

    /**
     * Has the same name and signature shape as skipLoginActivity in IAccountInfoService; an
     * implementation of this interface must provide its own.
     */
    void skipLoginActivity(final Context context);

    /**
     * 切换到灰度服务器
     */
    Observable<Boolean> switchToGreyServer(Context context);
}
