package com.brirevan.account.service.impl;

import android.content.Context;

import com.brirevan.account.model.entities.net.SSOLoginResult;
import com.brirevan.account.service.AccountCallbacks;
import com.brirevan.account.service.SsoService;
import com.brirevan.http.bean.CodeWapper;

/**
 * 账号服务使用的安全登录入口：把请求交给 SsoService，并把结果转给 AccountCallbacks。
 * 参数按调用方给出的顺序原样传给 SsoService 对应的方法。
 */
public class SsoAccountManager {

    private static volatile SsoAccountManager instance;

    private final SsoService ssoService;

    private SsoAccountManager(Context context) {
        ssoService = SSONetServiceImpl.getService(context);
    }

    public static SsoAccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SsoAccountManager.class) {
                if (instance == null) {
                    instance = new SsoAccountManager(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /**
     * 账号密码登录，第三个参数为区号
     */
    public void loginWithPassword(String number, String password, String areaCode,
                                  final AccountCallbacks.OnPasswordLoginListener listener) {
        ssoService.loginBySso(number, password, areaCode, new SsoService.SsoLoginCallback() {
            @Override
            public void onSuccess(SSOLoginResult ssoLoginResult) {
                listener.onLoginSuccess(ssoLoginResult);
            }

            @Override
            public void onFailed(CodeWapper codeWapper) {
                listener.onFailed(codeWapper);
            }
        });
    }

    /**
     * 验证码登录（注册）：号码、区号、密码、验证码、验证码序列号
     */
    public void loginWithCode(String number, String areaCode, String password, String randCode, String randCodeId,
                              final AccountCallbacks.OnCodeLoginListener listener) {
        ssoService.loginByPassword(number, areaCode, password, randCode, randCodeId, new SsoService.LoginPasswordCallback() {
            @Override
            public void onSuccess(SSOLoginResult ssoLoginResult) {
                listener.onLoginSuccess(ssoLoginResult);
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                listener.onFail(codeWapper);
            }
        });
    }

    public void verifyWeakPassword(String password, final AccountCallbacks.OnWeakPasswordVerifyListener listener) {
        ssoService.logout(password, new SsoService.LogoutCallback() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                listener.onFail(codeWapper);
            }
        });
    }

    /**
     * 检查账号：号码、区号
     */
    public void requestAccountOperation(String account, String areaCode, final AccountCallbacks.VoidCallback listener) {
        ssoService.bindAccount(account, areaCode, new SsoService.VoidCallback() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                listener.onFail(codeWapper);
            }
        });
    }

    /**
     * 发送短信验证码：号码、区号、语言、验证码类型
     */
    public void fetchRandCode(String account, String areaCode, String language, int codeType,
                              final AccountCallbacks.OnGetRandCodeCallback listener) {
        ssoService.getRandCode(account, areaCode, language, codeType, new SsoService.RandCodeCallback() {
            @Override
            public void onSuccess(String requestId) {
                listener.onSuccess(requestId);
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                listener.onFail(codeWapper);
            }
        });
    }

    /**
     * 校验短信验证码：验证码、验证码序列号
     */
    public void checkRandCode(String randCode, String randCodeId, final AccountCallbacks.OnCheckRandCodeCallback listener) {
        ssoService.checkAccountExists(randCode, randCodeId, new SsoService.CheckAccountCallback() {
            @Override
            public void onSuccess(boolean isExit) {
                listener.onSuccess(isExit);
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                listener.onFail(codeWapper);
            }
        });
    }

    /**
     * 重置密码：号码、区号、新密码、验证码、验证码序列号
     */
    public void modifyAccount(String account, String areaCode, String password, String randCode, String randCodeId,
                              final AccountCallbacks.OnModifyAccountListener listener) {
        ssoService.resetPassword(account, areaCode, password, randCode, randCodeId, new SsoService.ResetPasswordCallback() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFail(CodeWapper codeWapper) {
                listener.onFail(codeWapper);
            }
        });
    }

    /**
     * 通过绑定手机重置密码，参数依次对应服务器的 getPassPhone、receivePhone、getPassAreaCode、
     * receiveAreaCode、randcode、password
     */
    public void resetPasswordForBindPhone(String getPassPhone, String receivePhone, String getPassAreaCode,
                                          String receiveAreaCode, String randCode, String password,
                                          final AccountCallbacks.OnResetPasswordCallback listener) {
        ssoService.modifyPassword(getPassPhone, receivePhone, getPassAreaCode, receiveAreaCode, randCode, password,
                new SsoService.ModifyPasswordCallback() {
                    @Override
                    public void onSuccess(String type) {
                        listener.onSuccess(type);
                    }

                    @Override
                    public void onFail(CodeWapper codeWapper) {
                        listener.onFail(codeWapper);
                    }
                });
    }
}
