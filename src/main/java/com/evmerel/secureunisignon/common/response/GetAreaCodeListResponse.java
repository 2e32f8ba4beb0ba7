package com.evmerel.secureunisignon.common.response;

/**
 * 国家、地区代码列表接口的回复
 */
public class GetAreaCodeListResponse extends BaseResponse {
}
