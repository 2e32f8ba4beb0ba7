package com.evmerel.secureunisignon.common.response;

/**
 * 校验登录状态接口的回复
 */
public class VerifyTokenResponse extends BaseResponse {
}
