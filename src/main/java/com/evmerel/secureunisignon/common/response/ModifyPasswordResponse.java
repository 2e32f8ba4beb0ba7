package com.evmerel.secureunisignon.common.response;

/**
 * 修改密码接口的回复
 */
public class ModifyPasswordResponse extends BaseResponse {
}
