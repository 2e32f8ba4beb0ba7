package com.evmerel.secureunisignon.common.response;

/**
 * 登录，data为用户信息接口的回复
 */
public class LoginResponse extends BaseResponse {
}
