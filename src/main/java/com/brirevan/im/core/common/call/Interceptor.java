package com.brirevan.im.core.common.call;

/**
 * 拦截器：处理请求并给出响应，或交给链上的下一个
 */
public interface Interceptor {

    Response intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        Response proceed(Request request) throws Exception;
    }
}
