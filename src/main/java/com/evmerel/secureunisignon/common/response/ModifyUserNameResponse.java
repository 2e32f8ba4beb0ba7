package com.evmerel.secureunisignon.common.response;

/**
 * 修改用户名接口的回复
 */
public class ModifyUserNameResponse extends BaseResponse {
}
