package com.evmerel.secureunisignon.common.response;

/**
 * 接口返回结果。returnCode：0 收到并解析了回复，2 回复为空，3 请求或解析出错
 */
public class ResponseResult {

    public int returnCode;

    /**
     * 只表示收到了服务器的回复，业务结果看具体返回类的code
     */
    public boolean isSuccess() {
        return returnCode == 0;
    }
}
