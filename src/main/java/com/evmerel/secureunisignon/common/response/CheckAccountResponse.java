package com.evmerel.secureunisignon.common.response;

/**
 * 检查账号接口的回复
 */
public class CheckAccountResponse extends BaseResponse {
}
