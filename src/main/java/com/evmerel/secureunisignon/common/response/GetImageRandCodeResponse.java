package com.evmerel.secureunisignon.common.response;

/**
 * 图形验证码接口的回复
 */
public class GetImageRandCodeResponse extends BaseResponse {
}
