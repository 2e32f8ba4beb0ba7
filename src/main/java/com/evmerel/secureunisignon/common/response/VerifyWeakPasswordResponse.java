package com.evmerel.secureunisignon.common.response;

/**
 * 校验弱密码接口的回复
 */
public class VerifyWeakPasswordResponse extends BaseResponse {
}
