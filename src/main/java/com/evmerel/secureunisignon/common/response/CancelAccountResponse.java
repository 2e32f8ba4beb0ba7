package com.evmerel.secureunisignon.common.response;

/**
 * 注销账号接口的回复
 */
public class CancelAccountResponse extends BaseResponse {
}
