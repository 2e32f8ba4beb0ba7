package com.evmerel.secureunisignon.common.response;

/**
 * 可否注销接口的回复
 */
public class CanDeleteResponse extends BaseResponse {
}
