package com.evmerel.secureunisignon.common.response;

/**
 * 重置密码接口的回复
 */
public class ResetPasswordResponse extends BaseResponse {
}
