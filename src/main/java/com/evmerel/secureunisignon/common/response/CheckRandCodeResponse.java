package com.evmerel.secureunisignon.common.response;

/**
 * 校验验证码接口的回复
 */
public class CheckRandCodeResponse extends BaseResponse {
}
