package com.evmerel.secureunisignon.common.response;

/**
 * RSA公钥，data为公钥接口的回复
 */
public class GetRsaKeyResponse extends BaseResponse {
}
