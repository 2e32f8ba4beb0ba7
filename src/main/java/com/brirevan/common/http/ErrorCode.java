package com.brirevan.common.http;

import com.brirevan.http.bean.CodeWapper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 应用内的错误码，以及服务器返回码、异常到错误码的转换。
 */
public class ErrorCode {

    /** 成功 */
    public static final int SUCCESS = 1000;
    /** 系统错误（服务器返回了无法识别的失败） */
    public static final int SYSTEM_ERROR = 1001;
    /** 网络不可用或连接失败 */
    public static final int NETWORK_ERROR = 1002;
    /** 网络超时 */
    public static final int NETWORK_TIMEOUT = 1003;
    /** 返回的数据无法解析 */
    public static final int DATA_ERROR = 1006;
    /** 本地数据库读写失败 */
    public static final int DATABASE_ERROR = 1008;
    /** 服务器返回的业务失败 */
    public static final int SERVER_BUSINESS_ERROR = 1104;

    /**
     * 请求失败转成错误码：服务器业务失败时 serverCode 为服务器的返回码，其它按异常类型区分
     */
    public static CodeWapper toCode(HttpBusinessException e) {
        int code;
        if (e.getServerCode() != null) {
            code = SERVER_BUSINESS_ERROR;
        } else {
            Throwable cause = e.getCause();
            if (cause instanceof JsonProcessingException || cause instanceof JsonParseException) {
                code = DATA_ERROR;
            } else if (cause instanceof SocketTimeoutException) {
                code = NETWORK_TIMEOUT;
            } else if (cause instanceof IOException) {
                code = NETWORK_ERROR;
            } else {
                code = SYSTEM_ERROR;
            }
        }
        return new CodeWapper(code, parseCode(e.getServerCode(), 0), e.getDesc());
    }

    /**
     * 统一登录（SSO）服务器返回码的转换
     */
    public static class SSOConvert {

        /**
         * SSO 返回码是数字文本，与应用的错误码一致（1000 成功，12xx 为登录相关错误）；
         * 空码或非数字的码按系统错误处理
         */
        public static CodeWapper toCode(String ssoCode) {
            int serverCode = parseCode(ssoCode, 0);
            int code = parseCode(ssoCode, SYSTEM_ERROR);
            return new CodeWapper(code, serverCode, null);
        }
    }

    private static int parseCode(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
