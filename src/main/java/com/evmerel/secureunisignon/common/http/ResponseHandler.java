package com.evmerel.secureunisignon.common.http;

import com.evmerel.secureunisignon.common.callback.Callback;
import com.evmerel.secureunisignon.common.callback.ResponseListener;
import com.evmerel.secureunisignon.common.response.ResponseResult;

/**
 * 把接口返回（解析好的E，或网络失败时的ResponseResult）交给ResponseListener
 */
public class ResponseHandler<E extends ResponseResult> extends NoOpHttpHandler<E> {

    public ResponseHandler(final ResponseListener<E> listener, Class<E> clazz, int connectTimeout, int readTimeout) {
        super(new Callback<E>() {
            @Override
            public void onResult(E result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        }, clazz, connectTimeout, readTimeout);
    }
}
