package com.evmerel.secureunisignon.common.response;

/**
 * 校验改绑手机验证码接口的回复
 */
public class CheckRandCodePhoneResponse extends BaseResponse {
}
