package com.brirevan.im.core.push.tcp;

/**
 * 等待登录超时：请求在登录完成前已用完它的超时时间
 */
public class LoginTimeoutException extends PushStatusException {

    public LoginTimeoutException(int code, int dataType, String msg) {
        super(code, dataType, msg);
    }
}
