package com.evmerel.secureunisignon.common.response;

/**
 * 注册，data为用户信息接口的回复
 */
public class RegisterResponse extends BaseResponse {
}
