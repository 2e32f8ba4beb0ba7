/*
 * Runs the account operations of a secure sign-on SDK, such as login, verification codes, password
 * reset, password change and area-code lookup, by handing each request to a RequestBiz made in the
 * constructor. Every overridden method builds a RequestApi.ResultCallback and then calls one
 * RequestBiz method with the shared connect and read timeouts and the client type. Each callback
 * splits the result in two. A result whose isSuccess is false becomes a CodeWapper with code 1202.
 * Otherwise the reply code is mapped by ErrorCode.SSOConvert, and a mapped code of 1000 takes the
 * success branch. Results reach the caller only through the listener.
 */
package com.brirevan.account.service.impl;

import android.content.Context;

import com.evmerel.secureunisignon.common.RequestApi;
import com.evmerel.secureunisignon.common.http.biz.RequestBiz;
import com.evmerel.secureunisignon.common.response.CheckAccountResponse;
import com.evmerel.secureunisignon.common.response.CheckRandCodeResponse;
import com.evmerel.secureunisignon.common.response.GetAreaCodeListResponse;
import com.evmerel.secureunisignon.common.response.GetRandCodeResponse;
import com.evmerel.secureunisignon.common.response.LoginResponse;
import com.evmerel.secureunisignon.common.response.RegisterResponse;
import com.evmerel.secureunisignon.common.response.ResetPasswordResponse;
import com.evmerel.secureunisignon.common.response.ResetPwdForBindPhoneResponse;
import com.evmerel.secureunisignon.common.response.ResponseResult;
import com.evmerel.secureunisignon.common.response.VerifyWeakPasswordResponse;
import com.evmerel.secureunisignon.common.util.DeviceUtils;
import com.brirevan.account.model.entities.net.SSOAreaCode;
import com.brirevan.account.model.entities.net.SSOLoginResult;
import com.brirevan.account.service.SsoService;
import com.brirevan.common.http.ErrorCode;
import com.brirevan.common.service.BusinessService;
import com.brirevan.common.service.ServiceFactory;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import java.util.List;

/**
 * 账号相关处理业务类,包括设置，重置密码，注册等.
 * 实现{@link SsoService}接口
 */
public class SSONetServiceImpl extends BusinessService implements SsoService {

    /**
     * Used as the log tag for the debug dump of each received response.
     */
    private static final String TAG = "SSONetServiceImpl";

    /**网络请求连接超时时间*/
    private static final int CONNECT_TIMEOUT = 10000;
    /**网络请求读响应超时时间*/
    private static final int READ_TIMEOUT = 10000;
    /**安全登录sdk，客户端类型*/
    public static final int CLIENT_TYPE = 31;

    /**
     * Every request in this class goes through this client, which is created once per instance and
     * reused by all calls.
     */
    private RequestBiz requestBiz;

    /**
     * The context goes to both the base service and RequestBiz, and the login and register calls
     * later read the device id from the context field the base class provides.
     */
    public SSONetServiceImpl(Context context) {
        super(context);
        requestBiz = new RequestBiz(context);
    }

    /**
     * The instance comes from ServiceFactory and is cast to the interface, so callers depend only
     * on SsoService.
     */
    public static SsoService getService(Context context) {
        return (SsoService) ServiceFactory.getBusinessService(context, SSONetServiceImpl.class);
    }

    /**
     * Sends phone, password and token to the SDK login call. The listener gets a parsed
     * SSOLoginResult on success and a CodeWapper on any failure.
     */
    @Override
    public void loginBySso(String phone, String password, String token,
                           final SsoLoginCallback listener) {
        // The callback holds the final listener and is the only route by which the result reaches
        // the caller, so this method returns before the outcome is known.
        RequestApi.ResultCallback<LoginResponse> callBack = new RequestApi.ResultCallback<LoginResponse>() {
            @Override
            public void onResult(ResponseResult result) {
                // A true isSuccess still needs its code checked below, while a false one is
                // handled as a failed server connection in the else branch.
                if (result.isSuccess()) {
                    LoginResponse loginResponse = (LoginResponse) result;
                    // toCode maps the SDK's code into the app's CodeWapper, and that object's code
                    // field decides the branch below.
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(loginResponse.code);
                    LogUtil.d(TAG, loginResponse.toString());
                    if (codeWapper.code == 1000) {
                        // The reply data is parsed as JSON into the user info, and the same raw
                        // data string is then stored as the ticket. The parse runs before the
                        // listener check.
                        SSOLoginResult  userInfo = JsonUtil.fromJSON(loginResponse.data, SSOLoginResult.class);
                        userInfo.setTicket(loginResponse.data);
                        if (null != listener) {
                            listener.onSuccess(userInfo);
                        } else {
                            LogUtil.e("null listener!");
                        }
                    } else {
                        // A non-success code reaches the listener with the reply's data and desc
                        // copied onto the mapped CodeWapper, so callers can show the server's
                        // message. When there is no listener, this branch logs nothing.
                        if (null != listener) {

                            if (codeWapper.code == 1214) {
                                codeWapper.data = loginResponse.data;
                            }
                            codeWapper.data = loginResponse.data;
                            codeWapper.desc = loginResponse.desc;
                            listener.onFailed(codeWapper);
                        }
                    }
                } else { //服务器连接失败
                    if (null != listener) {
                        // A connection failure is reported as code 1202 with 2 as the second
                        // field, and returnCode as text in desc. For example, a returnCode of -1
                        // arrives as "-1".
                        CodeWapper codeWapper = new CodeWapper(1202, 2, result.returnCode+"");
                        listener.onFailed(codeWapper);
                    }
                    // This warning is logged whether or not a listener is set, unlike the other
                    // methods here, which log on this path only when the listener is missing.
                    LogUtil.w("connect server fail!");
                }
            }
        };

        // Sends the login with a fixed -1 argument, the device id read from the context, and the
        // shared timeouts and client type. The callback above runs when the SDK delivers the
        // result.
        requestBiz.login(callBack, phone, password, -1, DeviceUtils.getDeviceId(context), CONNECT_TIMEOUT,READ_TIMEOUT,CLIENT_TYPE,token);
    }

    /**
     * Success is reported only as onSuccess(true). Every other outcome arrives through onFail, so
     * the boolean never carries false here.
     */
    @Override
    public void checkAccountExists(String account, String email, final CheckAccountCallback listener) {
        RequestApi.ResultCallback<CheckRandCodeResponse> registerListener = new RequestApi.ResultCallback<CheckRandCodeResponse>() {
            @Override
            public void onResult(ResponseResult result) {
                if (result.isSuccess()) {
                    CheckRandCodeResponse checkRandCodeResponse = (CheckRandCodeResponse) result;
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(checkRandCodeResponse.code);
                    LogUtil.d(TAG, checkRandCodeResponse.toString());
                    // Code 1000 goes to onSuccess and any other mapped code goes to onFail. Each
                    // branch logs a warning when the listener is missing.
                    if (codeWapper.code == 1000) {
                        if (null != listener) {
                            listener.onSuccess(true);
                        } else {
                            LogUtil.w("null listener");
                        }
                    } else {
                        if (null != listener) {
                            listener.onFail(codeWapper);
                        } else {
                            LogUtil.w("null listener");
                        }
                    }
                } else { //返回服务器连接失败
                    if (null != listener) {
                        CodeWapper codeWapper = new CodeWapper(1202, 2,result.returnCode+"");
                        listener.onFail(codeWapper);
                    } else {
                        LogUtil.w("null listener");
                    }
                }
            }
        };

        requestBiz.checkRandCode(registerListener, email,account,
                CONNECT_TIMEOUT, READ_TIMEOUT, CLIENT_TYPE);
    }

    /**
     * Reports success with a plain onSuccess when the mapped code is 1000. The reply body is only
     * logged and is not passed to the listener.
     */
    @Override
    public void bindAccount(String phone, String email, final VoidCallback listener) {
        RequestApi.ResultCallback<CheckAccountResponse> callBack = new RequestApi.ResultCallback<CheckAccountResponse>() {
            @Override
            public void onResult(ResponseResult result) {
                if (result.isSuccess()) {
                    CheckAccountResponse registerResponse = (CheckAccountResponse) result;
                    LogUtil.d(TAG, registerResponse.toString());
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(registerResponse.code);
                    if (codeWapper.code == 1000) {
                        if (null != listener) {
                            listener.onSuccess();
                        } else {
                            LogUtil.w("null listener");
                        }
                    } else {
                        if (null != listener) {
                            listener.onFail(codeWapper);
                        } else {
                            LogUtil.w("null listener");
                        }
                    }
                } else { //返回服务器连接失败
                    if (null != listener) {
                        CodeWapper codeWapper = new CodeWapper(1202, 2,result.returnCode+"");
                        listener.onFail(codeWapper);
                    } else {
                        LogUtil.w("null listener");
                    }
                }
            }
        };

        requestBiz.checkAccount(callBack, phone, email,
                CONNECT_TIMEOUT, READ_TIMEOUT, CLIENT_TYPE);
    }

    /**
     * The inputs, including limitedTime, are forwarded to RequestBiz as given. On code 1000 the
     * reply's data string goes to the listener unparsed.
     */
    @Override
    public void getRandCode(String phone, String randCode, String email, int limitedTime,
                            final RandCodeCallback listener) {
        RequestApi.ResultCallback<GetRandCodeResponse> callBack = new RequestApi.ResultCallback<GetRandCodeResponse>() {
            @Override
            public void onResult(ResponseResult result) {
                if (result.isSuccess()) {
                    GetRandCodeResponse getRandCodeResponse = (GetRandCodeResponse) result;
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(getRandCodeResponse.code);
                    LogUtil.d(TAG, getRandCodeResponse.toString());
                    if (codeWapper.code == 1000) {
                        if (null != listener) {
                            listener.onSuccess(getRandCodeResponse.data);
                        } else {
                            LogUtil.w("null listener");
                        }
                    } else {
                        if (null != listener) {
                            listener.onFail(codeWapper);
                        } else {
                            LogUtil.w("null listener");
                        }
                    }
                } else { //返回服务器连接失败
                    if (null != listener) {
                        CodeWapper codeWapper = new CodeWapper(1202, 2,result.returnCode+"");
                        listener.onFail(codeWapper);
                    } else {
                        LogUtil.w("null listener");
                    }
                }
            }
        };

        requestBiz.getRandCode(callBack, phone, randCode, email, limitedTime,
                CONNECT_TIMEOUT, READ_TIMEOUT, CLIENT_TYPE);
    }

    /**
     * Success yields an SSOLoginResult built the same way as in loginBySso: it is parsed from the
     * reply data, and the raw data is kept as the ticket. Unlike loginBySso, a failure code is
     * passed on without the reply's data or desc.
     */
    @Override
    public void loginByPassword(String phone, String email, String password, String randCode, String token,
                                final LoginPasswordCallback listener) {

        RequestApi.ResultCallback<RegisterResponse> requestBack = new RequestApi.ResultCallback<RegisterResponse>() {
            @Override
            public void onResult(ResponseResult result) {
                if (result.isSuccess()) {
                    RegisterResponse registerResponse = (RegisterResponse) result;
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(registerResponse.code);
                    LogUtil.d(TAG, registerResponse.toString());
                    if (codeWapper.code == 1000) {
                        //成功
                        SSOLoginResult userInfo = JsonUtil.fromJSON(registerResponse.data, SSOLoginResult.class);
                        userInfo.setTicket(registerResponse.data);
                        if (null != listener) {
                            listener.onSuccess(userInfo);
                        } else {
                            LogUtil.e("null listener!");
                        }
                    } else {
                        // A failure with no listener is dropped here without a log line, unlike
                        // the connection-failure branch below.
                        if (null != listener) {
                            listener.onFail(codeWapper);
                        }
                    }
                } else { //返回服务器连接失败
                    if (null != listener) {
                        CodeWapper codeWapper = new CodeWapper(1202, 2,result.returnCode+"");
                        listener.onFail(codeWapper);
                    } else {
                        LogUtil.w("null listener");
                    }
                }
            }
        };

        // As in loginBySso, the device id comes from the context and a fixed -1 is passed before
        // the shared timeouts and client type.
        requestBiz.register(requestBack, phone, email, password, token, randCode, DeviceUtils.getDeviceId(context), -1,
                CONNECT_TIMEOUT, READ_TIMEOUT, CLIENT_TYPE);
    }

    /**
     * Success carries no data. Failures forward either the mapped CodeWapper or the 1202
     * connection code built from returnCode.
     */
    @Override
    public void resetPassword(String phone, String email, String password, String ticket, String randCode,
                              final ResetPasswordCallback listener) {
        RequestApi.ResultCallback<ResetPasswordResponse> requestBack = new RequestApi.ResultCallback<ResetPasswordResponse>() {
            @Override
            public void onResult(ResponseResult result) {
                if (result.isSuccess()) {
                    ResetPasswordResponse registerResponse = (ResetPasswordResponse) result;
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(registerResponse.code);
                    LogUtil.d(TAG, registerResponse.toString());
                    if (codeWapper.code == 1000) {
                        if (null != listener) {
                            listener.onSuccess();
                        } else {
                            LogUtil.e("null listener!");
                        }
                    } else {
                        // Unlike the success branch, a missing listener here is skipped without
                        // any log line.
                        if (null != listener) {
                            listener.onFail(codeWapper);
                        }
                    }
                } else { //返回服务器连接失败
                    if (null != listener) {
                        CodeWapper codeWapper = new CodeWapper(1202, 2,result.returnCode+"");
                        listener.onFail(codeWapper);
                    } else {
                        LogUtil.w("null listener");
                    }
                }
            }
        };

        requestBiz.resetPassword(requestBack, phone, email, password, randCode, ticket,
                CONNECT_TIMEOUT, READ_TIMEOUT, CLIENT_TYPE);
    }

    /**
     * Only the ticket is sent. Code 1000 completes with onSuccess, and any other code or a failed
     * connection goes to onFail.
     */
    @Override
    public void logout(String ticket, final LogoutCallback listener) {
        RequestApi.ResultCallback<VerifyWeakPasswordResponse> requestBack = new RequestApi.ResultCallback<VerifyWeakPasswordResponse>() {
            @Override
            public void onResult(ResponseResult result) {
                if (result.isSuccess()) {
                    VerifyWeakPasswordResponse verifyWeakPasswordResponse = (VerifyWeakPasswordResponse) result;
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(verifyWeakPasswordResponse.code);
                    LogUtil.d(TAG, verifyWeakPasswordResponse.toString());
                    if (codeWapper.code == 1000) {
                        if (null != listener) {
                            listener.onSuccess();
                        } else {
                            LogUtil.e("null listener!");
                        }
                    } else {
                        if (null != listener) {
                            listener.onFail(codeWapper);
                        }
                    }
                } else { //返回服务器连接失败
                    if (null != listener) {
                        CodeWapper codeWapper = new CodeWapper(1202, 2,result.returnCode+"");
                        listener.onFail(codeWapper);
                    } else {
                        LogUtil.w("null listener");
                    }
                }
            }
        };

        requestBiz.verifyWeakPassword(requestBack, ticket,
                CONNECT_TIMEOUT, READ_TIMEOUT, CLIENT_TYPE);
    }

    /**
     * The listener is the only input, so the request carries just the shared timeouts and client
     * type.
     */
    @Override
    public void getAreaCodeList(final AreaCodeListCallback listener) {
        RequestApi.ResultCallback<GetAreaCodeListResponse> requestBack = new RequestApi.ResultCallback<GetAreaCodeListResponse>() {
            @Override
            public void onResult(ResponseResult result) {
                if (result.isSuccess()) {
                    GetAreaCodeListResponse getAreaCodeListResponse = (GetAreaCodeListResponse) result;
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(getAreaCodeListResponse.code);
                    LogUtil.d(TAG, getAreaCodeListResponse.toString());
                    if (codeWapper.code == 1000) {
                        // JsonUtil converts the data string into a List of SSOAreaCode before the
                        // listener check, so the conversion runs even when no listener is set.
                        List<SSOAreaCode> areaCodes = JsonUtil.toCollection(getAreaCodeListResponse.data, List.class, SSOAreaCode.class);
                        if (null != listener) {
                            listener.onSuccess(areaCodes);
                        } else {
                            LogUtil.e("null listener!");
                        }
                    } else {
                        if (null != listener) {
                            listener.onFail(codeWapper);
                        }
                    }
                } else { //返回服务器连接失败
                    if (null != listener) {
                        CodeWapper codeWapper = new CodeWapper(1202, 2,result.returnCode+"");
                        listener.onFail(codeWapper);
                    } else {
                        LogUtil.w("null listener");
                    }
                }
            }
        };

        requestBiz.getAreaCodeList(requestBack,
                CONNECT_TIMEOUT, READ_TIMEOUT, CLIENT_TYPE);
    }

    /**
     * Sends phone, email, password, ticket, random code and the extra code through
     * resetPwdForBindPhone. On success the reply's data string is handed to the listener.
     */
    @Override
    public void modifyPassword(String phone, String email, String password, String ticket,
                               String randCode, String code, final ModifyPasswordCallback resetListener) {
        RequestApi.ResultCallback<ResetPwdForBindPhoneResponse> requestBack = new RequestApi.ResultCallback<ResetPwdForBindPhoneResponse>() {
            @Override
            public void onResult(ResponseResult result) {
                if (result.isSuccess()) {
                    ResetPwdForBindPhoneResponse baseResponse = (ResetPwdForBindPhoneResponse) result;
                    LogUtil.d(TAG, baseResponse.toString());
                    CodeWapper codeWapper = ErrorCode.SSOConvert.toCode(baseResponse.code);
                    // The data is read before the code check, but it is only passed on in the
                    // success branch.
                    String data = baseResponse.getData();
                    if (codeWapper.code == 1000) {
                        if (null != resetListener) {
                            resetListener.onSuccess(data);
                        } else {
                            LogUtil.e("null listener!");
                        }
                    } else {
                        // A failure with no listener ends here silently, while the
                        // connection-failure branch below logs the missing listener.
                        if (null != resetListener) {
                            resetListener.onFail(codeWapper);
                        }
                    }
                } else { //返回服务器连接失败
                    if (null != resetListener) {
                        CodeWapper codeWapper = new CodeWapper(1202, 2,result.returnCode+"");
                        resetListener.onFail(codeWapper);
                    } else {
                        LogUtil.w("null listener");
                    }
                }
            }
        };

        requestBiz.resetPwdForBindPhone(requestBack, phone, email, password, ticket, randCode, code,
                CONNECT_TIMEOUT, READ_TIMEOUT, CLIENT_TYPE);
    }
}
