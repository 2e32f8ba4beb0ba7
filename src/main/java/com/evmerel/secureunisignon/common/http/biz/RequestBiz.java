/*
 * Sends each account-related server call by pairing a request built by RequestParamsFactory with a
 * ResponseHandler and passing both to a new RequestTask. Each public method follows the same path:
 * the listener, the expected response class and the two timeouts go into the handler, while the
 * call's own fields and the mask go into the parameter builder. The methods return void, so
 * results reach the caller only through the listener. Every call creates its own task and handler,
 * and the only state shared across calls is the static device id.
 */
package com.evmerel.secureunisignon.common.http.biz;

import android.content.Context;

import com.evmerel.secureunisignon.common.callback.ResponseListener;
import com.evmerel.secureunisignon.common.http.RequestTask;
import com.evmerel.secureunisignon.common.http.ResponseHandler;
import com.evmerel.secureunisignon.common.request.RequestParamsFactory;
import com.evmerel.secureunisignon.common.response.CanDeleteResponse;
import com.evmerel.secureunisignon.common.response.CancelAccountResponse;
import com.evmerel.secureunisignon.common.response.CheckAccountResponse;
import com.evmerel.secureunisignon.common.response.CheckRandCodeCancelResponse;
import com.evmerel.secureunisignon.common.response.CheckRandCodePhoneResponse;
import com.evmerel.secureunisignon.common.response.CheckRandCodeResponse;
import com.evmerel.secureunisignon.common.response.GetAreaCodeListResponse;
import com.evmerel.secureunisignon.common.response.GetImageRandCodeResponse;
import com.evmerel.secureunisignon.common.response.GetRandCodeResponse;
import com.evmerel.secureunisignon.common.response.LoginResponse;
import com.evmerel.secureunisignon.common.response.LogoutResponse;
import com.evmerel.secureunisignon.common.response.ModifyPasswordResponse;
import com.evmerel.secureunisignon.common.response.ModifyUserNameResponse;
import com.evmerel.secureunisignon.common.response.ModifyUserPhoneResponse;
import com.evmerel.secureunisignon.common.response.RegisterResponse;
import com.evmerel.secureunisignon.common.response.ResetPasswordResponse;
import com.evmerel.secureunisignon.common.response.ResetPwdForBindPhoneResponse;
import com.evmerel.secureunisignon.common.response.VerifyTokenResponse;
import com.evmerel.secureunisignon.common.response.VerifyUserPowerResponse;
import com.evmerel.secureunisignon.common.response.VerifyWeakPasswordResponse;
import com.evmerel.secureunisignon.common.util.DeviceUtils;

/**
 * Holds no per-call state, so one instance can serve any number of calls; the instance fields
 * never change after construction.
 */
public class RequestBiz {

    /**
     * Log tag constant; no method in this class uses it.
     */
    public static final String TAG = "RequestBiz";

    /**
     * Reading the device id needs a Context, so only this constructor fills the shared static
     * field; building a second instance with another Context overwrites the value for all
     * instances.
     */
    public RequestBiz(Context context) {
        // Assigns the static field from an instance constructor, so the value becomes visible to
        // every RequestBiz and to any other reader of RequestBiz.deviceId.
        deviceId = DeviceUtils.getDeviceId(context);
    }

    /**
     * Leaves deviceId untouched: it stays null until some Context-taking constructor has run, or
     * keeps the value an earlier one stored.
     */
    public RequestBiz() {

    }

    /**
     * 校验密码弱密码
     *
     * @param listener      ResponseListener<VerifyWeakPasswordResponse>回调
     * @param password      密码
     * @param connectTimeOut  连接超时时间
     * @param readTimeOut     读取数据超时时间
     * @param mask
     */
    public void verifyWeakPassword(ResponseListener<VerifyWeakPasswordResponse> listener,
                                   String password, int connectTimeOut, int readTimeOut, int mask) {
        // Connect and read timeouts go to the handler, not into the request parameters, while the
        // mask travels with the password inside the built request; the same split holds in every
        // method below.
        new RequestTask(new ResponseHandler<>(
                listener, VerifyWeakPasswordResponse.class, connectTimeOut, readTimeOut)).execute(
                        RequestParamsFactory.buildVerifyWeakPasswordRequest(
                                password, mask));
    }

    /**
     * 检查该用户是否注册
     *
     * @param listener
     * @param account
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void checkAccount(ResponseListener<CheckAccountResponse> listener,
                             String account, String areaCode, int connectTimeOut, int readTimeOut, int mask) {
        // The response class given here must match the listener's type argument, because the
        // handler is built from both and results reach the caller only through that listener.
        new RequestTask(new ResponseHandler<>(
                listener, CheckAccountResponse.class, connectTimeOut, readTimeOut)).execute(
                RequestParamsFactory.buildCheckAccountRequest(
                        account, areaCode, mask));
    }

    /**
     * 获取图形验证码
     *
     * @param listener
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void getImageRandCode(ResponseListener<GetImageRandCodeResponse> listener,
                                 int type, int maxWidth, int maxHeight, int connectTimeOut, int readTimeOut, int mask) {
        // Despite the image-captcha name, the parameters come from buildGetRandCodeRequest, with
        // type and the maximum width and height passed through unchanged; the reply is parsed as
        // GetImageRandCodeResponse.
        new RequestTask(new ResponseHandler<>(
                listener, GetImageRandCodeResponse.class, connectTimeOut, readTimeOut)).execute(RequestParamsFactory.buildGetRandCodeRequest(type,
                maxWidth, maxHeight, mask));
    }

    /**
     * 发送短信验证码
     *
     * @param listener
     * @param account
     * @param areaCode
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void getRandCode(ResponseListener<GetRandCodeResponse> listener, String account,
                            String areaCode, String type, int responseType, int connectTimeOut, int readTimeOut, int mask) {
        // The type is a String here, while responseType is an int; both go to
        // buildSendRandCodeRequest in that order after account and areaCode, so swapping arguments
        // of the same type would not be caught by the compiler.
        new RequestTask(new ResponseHandler<>(
                listener, GetRandCodeResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildSendRandCodeRequest(account, areaCode, type,
                        responseType, mask));
    }

    /**
     * 校验短信验证码
     *
     * @param listener
     * @param account
     * @param randCode
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void checkRandCode(ResponseListener<CheckRandCodeResponse> listener,
                              String account, String randCode, int connectTimeOut,
                              int readTimeOut, int mask) {
        // Sends only account, randCode and mask; unlike getRandCode no areaCode is passed, so the
        // builder alone decides how the account is matched.
        new RequestTask(new ResponseHandler<>(
                listener, CheckRandCodeResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildCheckRandCodeRequest(account, randCode, mask));
    }

    /**
     * 校验绑定手机验证码
     *
     * @param listener   回调
     * @param phone      手机号码
     * @param randCode   短信验证码
     * @param connTimeOut  连接超时
     * @param readTimeOut  读取超时
     * @param mask
     */
    public void checkRandCodePhone(ResponseListener<CheckRandCodePhoneResponse> listener,
                                   String phone, String randCode, int connTimeOut,
                                   int readTimeOut, int mask) {
        // Uses the builder for the modify-phone flow, so the same phone and code pair gets a
        // different request than checkRandCodeCancel, which shares this exact signature apart from
        // the response type.
        new RequestTask(new ResponseHandler<>(
                listener, CheckRandCodePhoneResponse.class, connTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildCheckRandCodeForAppModifyPhoneRequest(phone, randCode, mask));
    }

    /**
     * 校验解绑手机号验证码
     *
     * @param listener   回调
     * @param phone      手机号码
     * @param randCode   短信验证码
     * @param connTimeOut  连接超时
     * @param readTimeOut  读取超时
     * @param mask
     */
    public void checkRandCodeCancel(ResponseListener<CheckRandCodeCancelResponse> listener,
                                    String phone, String randCode, int connTimeOut,
                                    int readTimeOut, int mask) {
        // Same parameter order as checkRandCodePhone, but the delete-account builder is used and
        // the reply is parsed as CheckRandCodeCancelResponse.
        new RequestTask(new ResponseHandler<>(
                listener, CheckRandCodeCancelResponse.class, connTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildCheckRandCodeForDeleteAccountRequest(phone, randCode, mask));
    }

    /**
     * 用户登录
     *
     * @param listener
     * @param connectTimeOut  连接超时时间
     * @param readTimeOut     读取数据超时时间
     * @param mask
     */
    public void login(final ResponseListener<LoginResponse> listener,
                      String account, String password, final int loginType,
                      String registId, int connectTimeOut, int readTimeOut, int mask, String token) {
            // loginType and listener are final, though the body only passes them on; token is the
            // last argument and follows mask when handed to buildLoginRequest.
            new RequestTask(new ResponseHandler<>(
                    listener, LoginResponse.class, connectTimeOut, readTimeOut)).execute(
                    RequestParamsFactory.buildLoginRequest(account, password, loginType,
                            registId, mask, token));
    }

    /**
     * 可否注销
     *
     * @param listener
     * @param account  账号
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void canDelete(ResponseListener<CanDeleteResponse> listener,
                          String account, int mask, int connectTimeOut, int readTimeOut) {
        // Parameter order differs from most methods here: mask comes before the two timeouts, so
        // callers must not assume the usual trailing mask position.
        new RequestTask(new ResponseHandler<>(
                listener, CanDeleteResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildCheckDeleteRequest(account, mask));
    }

    /**
     * 用户登录
     *
     * @param listener
     * @param connectTimeOut  连接超时时间
     * @param readTimeOut     读取数据超时时间
     * @param mask
     */
    public void loginWithDetails(ResponseListener<LoginResponse> listener,
                                 String account, String password, int loginType, String registId,
                                 String loginInfo, String cookie, int connectTimeOut, int readTimeOut, int mask,
                                 String info, String token) {
        // Produces the same LoginResponse as login but through buildLogin2Request, which also
        // receives loginInfo, cookie and info; info and token are passed after mask, in the order
        // the signature lists them.
        new RequestTask(new ResponseHandler<>(listener, LoginResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildLogin2Request(account, password, loginType,
                        registId, loginInfo, cookie, mask, info, token));
    }

    /**
     * 用户登出
     *
     * @param listener
     * @param account  账号
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void logout(ResponseListener<LogoutResponse> listener, String account,
                       int connectTimeOut, int readTimeOut,int mask) {
        // Sends only the account and mask; no session token or ssoid is included in the call made
        // here.
        new RequestTask(new ResponseHandler<>(
                listener, LogoutResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildLogoutRequest(account,mask));
    }

    /**
     * 删除账户
     *
     * @param listener
     * @param account  账号
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void cancelAccount(ResponseListener<CancelAccountResponse> listener,
                              String account, int connectTimeOut, int readTimeOut, int mask, String areaCode,
                              String ssoid, String randcode) {
        // Builds the V2 delete request, which carries account, areaCode, ssoid and randcode but no
        // password; cancelAccountExtended is the variant that also sends one.
        new RequestTask(new ResponseHandler<>(
                listener, CancelAccountResponse.class, connectTimeOut, readTimeOut)).execute(
                RequestParamsFactory.buildDeleteAccountV2Request(account, mask, areaCode,
                        ssoid, randcode));
    }

    /**
     * 删除账户
     *
     * @param listener
     * @param account  账号
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void cancelAccountExtended(ResponseListener<CancelAccountResponse> listener,
                              String account, int connectTimeOut, int readTimeOut, int mask, String areaCode,
                              String ssoid, String psw, String randcode) {
        // Same response type and handler as cancelAccount, but the parameters come from
        // buildDeleteAccountRequest, with psw placed between ssoid and randcode.
        new RequestTask(new ResponseHandler<>(
                listener, CancelAccountResponse.class, connectTimeOut, readTimeOut)).execute(
                RequestParamsFactory.buildDeleteAccountRequest(account, mask, areaCode,
                        ssoid, psw, randcode));
    }

    /**
     * 修改密码
     *
     * @param listener
     * @param account        账号
     * @param oldPwd         老密码
     * @param newPwd         新密码
     * @param randomCode     随机数
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void modifyPassword(ResponseListener<ModifyPasswordResponse> listener,
                               String account, String oldPwd, String newPwd, String randomCode,
                               int connectTimeOut, int readTimeOut, int mask) {
        // Old and new passwords are passed to the builder as given; the random code goes after
        // them and the mask last.
        new RequestTask(new ResponseHandler<>(
                listener, ModifyPasswordResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildModifyPasswordRequest(account, oldPwd, newPwd,
                        randomCode, mask));
    }

    /**
     * 注册
     *
     * @param listener
     * @param account  账号
     * @param areaCode 区号
     * @param password 密码
     * @param smsId
     * @param randCode 短信验证码
     * @param area     地区
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void register(ResponseListener<RegisterResponse> listener,
                         String account, String areaCode, String password, String smsId,
                         String randCode, String area, int channel, int connectTimeOut, int readTimeOut, int mask) {
        // channel is an int taken between area and the timeouts; it goes to buildRegistRequest
        // right before mask, after the account, area code, password, SMS id, code and area
        // strings.
        new RequestTask(new ResponseHandler<>(listener, RegisterResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildRegistRequest(account, areaCode, password,
                        smsId, randCode, area, channel, mask));
    }

    /**
     * 重置密码
     *
     * @param listener
     * @param account        账号
     * @param areaCode       区号
     * @param newPwd         新密码
     * @param randCode       短信验证码
     * @param smsId          短信验证码序列号
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void resetPassword(ResponseListener<ResetPasswordResponse> listener,
                              String account, String areaCode, String newPwd, String randCode,
                              String smsId, int connectTimeOut, int readTimeOut, int mask) {
        // Passes randCode before smsId to the builder, while the signature lists them in that same
        // order; register instead passes smsId before randCode.
        new RequestTask(new ResponseHandler<>(
                listener, ResetPasswordResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildResetPasswordRequest(account, areaCode, newPwd,
                        randCode, smsId, mask));
    }

    /**
     * 重置密码for绑定手机
     *
     * @param listener
     * @param account        账号
     * @param areaCode       区号
     * @param newPwd         新密码
     * @param randCode       短信验证码
     * @param smsId          短信验证码序列号
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void resetPwdForBindPhone(ResponseListener<ResetPwdForBindPhoneResponse> listener,
                                     String account, String areaCode, String newPwd, String randCode,
                                     String smsId, String info, int connectTimeOut, int readTimeOut, int mask) {
        // Adds info to the plain reset-password arguments, placed after smsId; the reply is parsed
        // as ResetPwdForBindPhoneResponse rather than ResetPasswordResponse.
        new RequestTask(new ResponseHandler<>(
                listener, ResetPwdForBindPhoneResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildResetPasswordForBindPhoneRequest(account, areaCode, newPwd,
                        randCode, smsId, info, mask));
    }

    /**
     * 验证登录状态
     *
     * @param listener
     * @param ssoid          单点id
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void verifyToken(ResponseListener<VerifyTokenResponse> listener, String ssoid,
                            int connectTimeOut, int readTimeOut, int mask) {
        // Checks login state from the ssoid alone, plus the mask.
        new RequestTask(new ResponseHandler<>(
                listener, VerifyTokenResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildVerifyTokenRequest(ssoid, mask));
    }

    /**
     * 权限校验
     *
     * @param listener
     * @param ssoid          账号
     * @param content        权限id
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void verifyUserPower(ResponseListener<VerifyUserPowerResponse> listener,
                                String ssoid, String content, String cpId, int connectTimeOut,
                                int readTimeOut, int mask) {
        // cpId is taken after content and passed to the builder in that same position, just before
        // mask.
        new RequestTask(new ResponseHandler<>(
                listener, VerifyUserPowerResponse.class, connectTimeOut, readTimeOut)).execute(
                RequestParamsFactory.buildVerifyUserPowerRequest(ssoid, content,
                        cpId, mask));
    }

    /**
     * 修改用户名
     *
     * @param listener
     * @param idSSO
     * @param idCp
     * @param newName
     * @param newSsoid
     * @param randomcode
     * @param password
     * @param tickert
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void modifyUserName(ResponseListener<ModifyUserNameResponse> listener,
                               String idSSO, String idCp, String newName, String newSsoid,
                               String randomcode, String password, String tickert,
                               int connectTimeOut, int readTimeOut, int mask) {
        // All seven string fields go to the builder in signature order followed by mask, so
        // callers must keep idSSO, idCp, newName, newSsoid, randomcode, password and tickert
        // aligned by position.
        new RequestTask(new ResponseHandler<>(
                listener, ModifyUserNameResponse.class, connectTimeOut, readTimeOut)).execute(
                RequestParamsFactory.buildModifyUsernameRequest(idSSO, idCp, newName,
                        newSsoid, randomcode, password, tickert, mask));
    }

    /**
     * 通过接口修改用户手机号
     *
     * @param listener
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void modifyUserPhone(ResponseListener<ModifyUserPhoneResponse> listener, int
            mask, String idSSO, String idCp, String newPhone, String areaCode,
                                String smsId, String randomcode, String oldSsoid, String newSsoid,
                                int connectTimeOut, int readTimeOut) {
        // Here mask is both the first parameter after the listener and the first argument to the
        // builder, unlike most methods where it is last; the two ssoid values are passed old
        // first, then new.
        new RequestTask(new ResponseHandler<>(
                listener, ModifyUserPhoneResponse.class, connectTimeOut, readTimeOut)).execute(
                RequestParamsFactory.buildModifyUserPhoneRequest(mask, idSSO, idCp, newPhone,
                        areaCode, smsId, randomcode, oldSsoid, newSsoid));
    }

    /**
     * 校验用户权限
     *
     * @param listener
     * @param areaCode       区号
     * @param account        账号
     * @param password       密码
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void verifyUserPowerById(ResponseListener<VerifyUserPowerResponse> listener,
                                    int mask, String areaCode, String account, String password, int connectTimeOut, int readTimeOut) {
        // Reuses VerifyUserPowerResponse for the reply although the parameters come from
        // buildVerifyPasswordRequest; mask leads the arguments, then areaCode, account and
        // password.
        new RequestTask(new ResponseHandler<>(
                listener, VerifyUserPowerResponse.class, connectTimeOut, readTimeOut)).execute(
                RequestParamsFactory.buildVerifyPasswordRequest(mask, areaCode, account, password));
    }

    /**
     * 获取区号
     *
     * @param connectTimeOut
     * @param readTimeOut
     */
    public void getAreaCodeList(ResponseListener<GetAreaCodeListResponse> listener,
                                int connectTimeOut, int readTimeOut, int mask) {
        // Needs nothing but the mask, so the request carries no account data.
        new RequestTask(new ResponseHandler<>(
                listener, GetAreaCodeListResponse.class, connectTimeOut, readTimeOut))
                .execute(RequestParamsFactory.buildAreaCodeListRequest(mask));
    }

    /**
     * Public, static and mutable: set by the Context constructor and readable or writable from
     * anywhere, and null until first set.
     */
    public static String deviceId;

}
