package com.evmerel.secureunisignon.common.response;

/**
 * 通过绑定手机重置密码接口的回复
 */
public class ResetPwdForBindPhoneResponse extends BaseResponse {
}
