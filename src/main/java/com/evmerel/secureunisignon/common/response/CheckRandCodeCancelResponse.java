package com.evmerel.secureunisignon.common.response;

/**
 * 校验注销验证码接口的回复
 */
public class CheckRandCodeCancelResponse extends BaseResponse {
}
