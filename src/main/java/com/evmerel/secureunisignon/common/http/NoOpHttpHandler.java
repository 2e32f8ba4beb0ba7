/*
 * An AsyncHttpHandler whose onResponse does nothing, so a request can run with only the callback
 * receiving the result through jobDone.
 */
package com.evmerel.secureunisignon.common.http;

import com.evmerel.secureunisignon.common.callback.Callback;
import com.evmerel.secureunisignon.common.request.RequestParams;
import com.evmerel.secureunisignon.common.response.ResponseResult;

/**
 * 定义一个空回调的http回调基础类
 *
 */
public class NoOpHttpHandler<E extends ResponseResult> extends AsyncHttpHandler<E> {

    public NoOpHttpHandler(Callback<E> callback, Class<E> clazz, int connectTimeout, int readTimeout) {
        super(callback, clazz, connectTimeout, readTimeout);
    }


    /**
     * 默认一个空回调，这样就可以在子类可以选择实现这个方法，也可以不实现
     */
    @Override
    public void onResponse(RequestParams requestParams, ResponseResult response) {

    }
}
