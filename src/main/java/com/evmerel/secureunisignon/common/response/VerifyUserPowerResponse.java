package com.evmerel.secureunisignon.common.response;

/**
 * 校验用户权限接口的回复
 */
public class VerifyUserPowerResponse extends BaseResponse {
}
