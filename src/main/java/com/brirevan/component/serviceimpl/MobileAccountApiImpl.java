package com.brirevan.component.serviceimpl;

import android.content.Context;
import android.content.Intent;

import com.brirevan.account.service.impl.MobileServiceImpl;
import com.brirevan.account.ui.activity.LoginActivity;
import com.brirevan.common.base.AppActivityManager;
import com.brirevan.component.api.account.MobileAccountApi;
import com.brirevan.component.api.account.callback.OnCheckRandCodeListener;
import com.brirevan.component.api.account.callback.OnGetRandCodeListener;
import com.brirevan.component.api.account.callback.OnHttpRequestResult;
import com.brirevan.component.api.account.callback.OnLoginListener;
import com.brirevan.component.api.account.callback.OnResetPasswordForBindPhoneListener;

import rx.Observable;

/**
 * 类描述:注册，登录，校验接口实现
 */

public class MobileAccountApiImpl implements MobileAccountApi {
    /**
     * 登录
     *
     * @param context
     * @param account 账号
     * @param pwd 密码
     * @param callbackName 回调函数名
     * @param onLoginListener 登录回调
     * @return void 什么都不返回
     */
    @Override
    public void login(Context context, String account, String pwd, String callbackName,
            OnLoginListener onLoginListener) {
        // Every method in this class forwards to the MobileAccountService instance obtained for
        // the given context.
        MobileServiceImpl.getInstance(context).loginWithPassword(account, pwd, callbackName, onLoginListener);
    }

    /**
     * 退出登录并跳转到登录页面
     *
     * @param context 上下文
     */
    @Override
    public void loginOutToLogin(Context context) {
        // Login state is cleared before the login screen opens. Then every activity except
        // LoginActivity is finished, so only the login page remains.
        loginOut(context);
        Intent i = new Intent(context, LoginActivity.class);
        // NEW_TASK lets this start from a context that is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        AppActivityManager.getInstance().finishAllExcept(LoginActivity.class);
    }

    /**
     * 退出登录
     *
     * @param context 上下文
     */
    @Override
    public void loginOut(Context context) {
        MobileServiceImpl.getInstance(context).clearLoginState();
    }

    /**
     * 注册
     *
     * @param context
     * @param callbackName 回调函数名
     * @param mobile 手机号
     * @param email 邮箱
     * @param pwd 密码
     * @param imagePwd 滑动验证码返回值
     * @param onLoginListener 注册回调
     * @return void 什么都不返回
     */
    @Override
    public void register(Context context, String callbackName, String mobile,
            String email, String pwd, String imagePwd, OnLoginListener onLoginListener) {
        // Registration is forwarded to loginWithCode and reports through the OnLoginListener.
        MobileServiceImpl.getInstance(context).loginWithCode(callbackName, mobile, email, pwd, imagePwd,
                onLoginListener);
    }


    /**
     * 检测用户名是否存在
     *
     * @param context
     * @param account 手机号或者邮箱
     * @param callbackName 回调函数名
     * @param onHttpRequestResult 回调
     * @return void 什么都不返回
     */
    @Override
    public void checkAccount(Context context, String account, String callbackName,
            OnHttpRequestResult onHttpRequestResult) {
        // Maps to the service's requestAccountOperation.
        MobileServiceImpl.getInstance(context).requestAccountOperation(
                account, callbackName, onHttpRequestResult);
    }

    /**
     * 重设密码
     *
     * @param context
     * @param account 手机号或者邮箱
     * @param callbackName 回调函数名
     * @param pwd 密码
     * @param randcode 验证码
     * @param imagecode 滑块验证码
     * @param onHttpRequestResult 回调
     * @return void 什么都不返回
     */
    @Override
    public void forgetPassword(Context context, String account, String callbackName, String pwd,
            String randcode, String imagecode, OnHttpRequestResult onHttpRequestResult) {
        // Maps to the service's modifyAccount with the same arguments in the same order.
        MobileServiceImpl.getInstance(context).modifyAccount(account, callbackName, pwd,
                randcode, imagecode, onHttpRequestResult);
    }

    /**
     * 忘记密码 但手表已绑定的情况下调用
     *
     * @param context 上下文
     * @param account 邮箱或手机号
     * @param code 验证码
     * @param password 密码
     * @param imagecode 滑块验证码值
     * @param imageUrl 滑块验证码图片
     * @param callbackName 回调函数名
     */
    @Override
    public void resetFasswordForBindPhone(Context context, String account, String code, String password,
            String imagecode, String imageUrl, String callbackName, OnResetPasswordForBindPhoneListener listener) {
        MobileServiceImpl.getInstance(context).resetPasswordForBindPhone(account, code, password,
                imagecode, imageUrl, callbackName, listener);
    }

    /**
     * 已登录情况下手动获取用户的个人信息和手表绑定信息
     *
     * @param context 上下文
     * @param listener 回调接口
     */
    @Override
    public void initLoginedData(Context context, OnLoginListener listener) {
        MobileServiceImpl.getInstance(context).initLoginedData(listener);
    }

    /**
     * 校验短信验证码
     *
     * @param context
     * @param captcha 短信验证码
     * @param callbackName 回调函数名
     * @param checkRandCodeListener 回调
     * @return void 什么都不返回
     */
    @Override
    public void checkRandCode(Context context, String captcha, String callbackName,
            OnCheckRandCodeListener checkRandCodeListener) {
        MobileServiceImpl.getInstance(context).checkRandCode(captcha, callbackName, checkRandCodeListener);
    }

    /**
     * 获取短信验证码
     *
     * @param context
     * @param mobile 手机号
     * @param callbackName 回调函数名
     * @param randcode 验证码
     * @param imgCode 滑块验证码
     * @param fetchRandCodeListener 回调
     * @return void 什么都不返回
     */
    @Override
    public void getRandCode(Context context, String mobile, String callbackName, String randcode,
            int imgCode, OnGetRandCodeListener fetchRandCodeListener) {
        // imgCode is an int here, while other methods take the slider code as a String; it is
        // passed through unchanged.
        MobileServiceImpl.getInstance(context).fetchRandCode(mobile, callbackName, randcode,
                imgCode, fetchRandCodeListener);
    }


    /**
     * 切换到灰度服务器
     *
     * @param context
     * @return rx.Observable<java.lang.Boolean> 切换结果
     */
    @Override
    public Observable<Boolean> switchToGreyServer(Context context) {
        // Returns the service's Observable as is, so subscribing and scheduling are left to the
        // caller.
        return MobileServiceImpl.getInstance(context).switchToGreyServer();
    }

    @Override
    public void skipLoginActivity(Context context) {
        // The context is passed twice: once to look up the service and once as the call argument.
        MobileServiceImpl.getInstance(context).skipLoginActivity(context);
    }
}
