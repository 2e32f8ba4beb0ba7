package com.brirevan.account.service;

import com.brirevan.account.model.entities.net.SSOAreaCode;
import com.brirevan.account.model.entities.net.SSOLoginResult;
import com.brirevan.http.bean.CodeWapper;

import java.util.List;

/**
 * SSO接口
 */
public interface SsoService {

    /**
     * 退出登陆
     */
    void logout(String ssoTicket,LogoutCallback logoutCallback);


    /**
     * 检测多屏手机号、电话是否存在接口
     */
    void checkAccountExists(String accountType, String account, CheckAccountCallback checkAccountCallback);

    /**
     * 绑定账号
     */
    void bindAccount( String mobileId,String account, VoidCallback voidCallback);

    /**
     * 获取验证码
     *
     * @param accountType phone/email
     * @param account 手机号/email地址
     * @param type 类型
     * @param resend 0/1
     * @param randCodeCallback
     */
    void getRandCode(String accountType, String account, String type, int resend,
            RandCodeCallback randCodeCallback);

    /**
     * ssO登陆
     * @param ssoTicket
     * @param aid
     * @param loginSource
     * @param ssoLoginCallback
     */
    void loginBySso(String ssoTicket, String aid, String loginSource, SsoLoginCallback ssoLoginCallback);

    /**
     * 密码登陆接口
     * @param accountType：phone
     * @param account：手机号
     * @param password：登录密码
     * @param loginSource：登录来源
     * @param from：来源
     */
    void loginByPassword(String accountType, String account, String password, String loginSource,
            String from, LoginPasswordCallback loginPasswordCallback);
    /**
     * 凭验证码重置密码
     * @param accountType：phone
     * @param account：手机号
     * @param validationCode：验证码
     * @param password：登录密码
     * @param loginSource：登录来源
     * @param resetPasswordCallback
     */
    void resetPassword(String accountType, String account, String  validationCode, String password,
            String loginSource, ResetPasswordCallback resetPasswordCallback);

    /**
     * @desc :修改密码
     * @param accountType：
     * @param account：
     * @param type：类型
     * @param validationCode：
     * @param originalPassword:
     * @param password:用户要设置的密码
     * @param modifyPasswordCallback：
    */
    void modifyPassword(String accountType, String account, String validationCode,
            String originalPassword, String password, String type,
            ModifyPasswordCallback modifyPasswordCallback);

    /**
     * 获取国家号码列表
     * @param areaCodeListCallback
     */
    void getAreaCodeList(AreaCodeListCallback areaCodeListCallback);

    /**
     * CountryOrRegionServiceImpl turns each SSOAreaCode into a CountryOrRegion, copying only the
     * area code and the country code.
     */
    interface AreaCodeListCallback{
        void onSuccess(List<SSOAreaCode> ssoAreaCodeList);
        void onFail(CodeWapper codeWapper);
    }

    interface ModifyPasswordCallback{
        void onSuccess(String type);

        void onFail(CodeWapper codeWapper);
    }

    /**
     * This callback's failure method is named onFailed, while the other callbacks here use onFail.
     * Implementations must match the name exactly.
     */
    interface SsoLoginCallback{
        void onSuccess(SSOLoginResult ssoLoginResult);
        void onFailed(CodeWapper codeWapper);
    }

    interface ResetPasswordCallback{
        void onSuccess();

        void onFail(CodeWapper codeWapper);
    }

    interface LoginPasswordCallback{
        void onSuccess(SSOLoginResult ssoLoginResult);

        void onFail(CodeWapper codeWapper);
    }
    /**
     * Keep the requestId from onSuccess. MobileService.checkRandCode and loginWithCode both take a
     * requestId alongside the code.
     */
    interface RandCodeCallback {


        /**
         * 获取验证码成功
         *
         * @param requestId
         */
        void onSuccess(String requestId);

        /**
         * 获取验证码失败
         *
         * @param codeWapper
         */
        void onFail(CodeWapper codeWapper);
    }

    /**
     *  检测多屏手机号、电话是否存在回调
     */

    interface CheckAccountCallback{
        void onSuccess(boolean isExit);
        void onFail(CodeWapper codeWapper);
    }
    /**
     * Used by bindAccount. Success carries no data, only completion.
     */
    interface VoidCallback{
        void onSuccess();
        void onFail(CodeWapper codeWapper);
    }


    /**
     * Each callback here pairs one success method with one failure method taking a CodeWapper. At
     * most one of them should fire per request.
     */
    interface LogoutCallback{
        void onSuccess();
        void onFail(CodeWapper codeWapper);
    }
}
