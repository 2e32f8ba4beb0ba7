package com.evmerel.secureunisignon.common.response;

/**
 * 登出接口的回复
 */
public class LogoutResponse extends BaseResponse {
}
