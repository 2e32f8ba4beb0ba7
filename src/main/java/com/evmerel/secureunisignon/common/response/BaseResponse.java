package com.evmerel.secureunisignon.common.response;

/**
 * 安全登录服务器回复的公共字段：code 结果码，desc 说明，data 数据（JSON文本）
 */
public class BaseResponse extends ResponseResult {

    public String code;

    public String desc;

    public String data;

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{returnCode=" + returnCode + ", code='" + code + '\''
                + ", desc='" + desc + '\'' + ", data='" + data + '\'' + '}';
    }
}
