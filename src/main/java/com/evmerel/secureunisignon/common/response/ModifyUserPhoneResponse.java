package com.evmerel.secureunisignon.common.response;

/**
 * 修改绑定手机接口的回复
 */
public class ModifyUserPhoneResponse extends BaseResponse {
}
