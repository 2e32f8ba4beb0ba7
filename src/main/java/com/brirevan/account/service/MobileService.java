package com.brirevan.account.service;

import android.content.Context;

import com.brirevan.component.api.account.bean.InitData;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.account.bean.NetUserExperiencePlanBean;
import com.brirevan.component.api.account.bean.UserAgreementParams;
import com.brirevan.component.api.account.bean.UserAgreementUpdateBean;
import com.brirevan.component.api.account.callback.OnCheckRandCodeListener;
import com.brirevan.component.api.account.callback.OnGetRandCodeListener;
import com.brirevan.component.api.account.callback.OnHttpRequestResult;
import com.brirevan.component.api.account.callback.OnLoginListener;
import com.brirevan.component.api.account.callback.OnResetPasswordForBindPhoneListener;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.bean.HttpResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import rx.Observable;

public interface MobileService {

    /**
     * 0： 表示获取随机验证码的type是 激活账号
     * 1： 表示获取随机验证码的type是 修改用户名
     * 2： 表示获取随机验证码的type是 忘记密码
     * 3:  表示获取随机验证码的type是 登录
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GetRandCodeTYPE {
    }

    /**
     * These four values are the only ones the GetRandCodeTYPE comment lists. The annotation is
     * kept only in source and declares no values, so any int compiles; keep arguments within 0
     * through 3. fetchRandCode takes the same type as a String rather than an int.
     */
    int GET_RAND_CODE_TYPE_ACTIVATE_ACCOUNT  = 0;
    int GET_RAND_CODE_TYPE_MODIFY_USERNAME   = 1;
    int GET_RAND_CODE_TYPE_FORGET_PASSWORD   = 2;
    int GET_RAND_CODE_TYPE_LOGIN             = 3;

    /**
     * requestId and verifyCode come as a pair: the id from the earlier code request and the code
     * the user typed.
     */
    void loginWithCode(String aid, String phoneNumber, String areaCode, String requestId, String verifyCode, OnLoginListener onLoginListener);

    void logoutAll();

    void skipCancellationMainActivity(Context activity);

    void skipLoginActivity(Context activity);

    void initLoginedData(OnLoginListener onLoginListener);

    String getMobileId();

    boolean createOrUpdateAccounts(List<MobileAccount> mobileAccountList);

    boolean updateMobileAccountToDb(MobileAccount mobileAccount);

    /**
     * 从数据库中获取用户对象
     *
     * @return  手表用户对象
     */
    MobileAccount getCurrentAccount();

    /**
     * Delivers the account through an Observable, so the subscriber chooses the thread with
     * subscribeOn. This differs from getCurrentAccount, which returns directly.
     */
    Observable<MobileAccount> getCurrentAccountAsync();

    Observable<MobileAccount> getMobileAccountByIdNet(String mobileId);

    Observable<Boolean> switchToGreyServer();

    /**
     * 修改老师信息：服务器接受后再写入本地数据库
     *
     * @param mobileAccount
     */
    Observable<Boolean> modifyTeacherInformationFromNetAndDB(MobileAccount mobileAccount);

    Observable<MobileAccount> refreshMobileAccount(String accountType);

    /**
     * 发送验证码
     *
     * @param type        类型，0激活账号，1更改账号，2忘记密码，3登录
     * @param accountType phone/email
     * @param account     手机号/email地址
     */
    Observable<HttpResponse> sendRandCode(@GetRandCodeTYPE int type, String accountType, String account);

    /**
     * 注册多屏账号
     * @param mobileAccount
     */
    Observable<HttpResponse> registerAccount(MobileAccount mobileAccount);


    Observable<Object> checkPhoneState(String from, boolean isUpdate);

    void updateImportPhonebookSwitch(String from, String mobileId);

    /**
     * 校验密码是否为弱密码
     *
     * @param loginAccount 密码
     * @param initAccountCallback
     */
    void verifyWeakPassword(String loginAccount, WeakPasswordCallback initAccountCallback);


    /**
     * 校验验证码是否正确
     *
     * @param account
     * @param requestId
     * @param listener
     */
    void checkRandCode(String account, String requestId, OnCheckRandCodeListener listener);

    /**
     * 可以用于获取随机数、绑定手机
     * @param accountType
     * @param account
     * @param httpRequestResult
     */
    void requestAccountOperation(String accountType,String account,OnHttpRequestResult httpRequestResult);
    /**
     * 获取随机验证码
     * @param accountType phone/email
     * @param account 手机号/email地址
     * @param type @GetRandCodeTYPE
     * @param resend 0/1
     * @param listener
     */
    void fetchRandCode(String accountType, String account, String type, int resend, OnGetRandCodeListener listener);



    /**
     * @desc 修改密码
     * @param accountType
     * @param account
     * @param type 类型
     * @param originalPassword 原始密码
     * @param password
     * @param listener
    */
    void modifyAccount(String accountType, String account, String type, String originalPassword,
            String password, OnHttpRequestResult listener);

    /**
     * 密码登陆接口
     * @param accountType：phone
     * @param account：手机号
     * @param password：登录密码
     * @param listener:请求回调
     */
    void loginWithPassword(String accountType, String account, String password,OnLoginListener listener);

    /**
     * 重置密码
     * @param accountType：phone
     * @param account：手机号
     * @param newPassword：新登录密码
     * @param verifyCode：验证码
     * @param randCodeId：验证码id
     * @param countryCode：国家区号
     * @param listener:请求回调
     */
    void resetPasswordForBindPhone(String  accountType, String account, String newPassword, String verifyCode
            , String randCodeId, String countryCode,OnResetPasswordForBindPhoneListener listener);

    Observable<InitData> getInitData();

    /**
     * 判断是否参加用户体验计划
     * @param mobileID
     */
    Observable<NetUserExperiencePlanBean> isJoinUserExperiencePlan(String mobileID);

    /**
     * 账号初始化回调
     */
    interface WeakPasswordCallback {
        /**
         * onSuccess carries no result. Unlike SsoService.CheckAccountCallback, existence is not
         * reported as a boolean here. A separate result has to come from elsewhere.
         */
        void onSuccess();

        void onFail(CodeWapper codeWapper);
    }
    interface MobileAccountCallback {
        void onSuccess(MobileAccount mobileAccount);

        void onFail(CodeWapper codeWapper);
    }
    Observable<List<UserAgreementUpdateBean>> getUserAgreementUpdateData(UserAgreementParams params);

    void clearLoginState();
}
