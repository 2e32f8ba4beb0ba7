package com.brirevan.im.core.common.task;

/**
 * AIDL 调用链上的拦截器
 */
public interface Interceptor {

    Response intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        Response proceed(Request request) throws Exception;
    }
}
