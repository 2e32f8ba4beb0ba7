package com.evmerel.secureunisignon.common.response;

/**
 * 发送短信验证码，data为验证码序列号接口的回复
 */
public class GetRandCodeResponse extends BaseResponse {
}
