package com.evmerel.secureunisignon.common.callback;

import com.evmerel.secureunisignon.common.response.ResponseResult;

/**
 * 请求监听：子类覆写onResult，或覆写由onResult转交的onResponse
 */
public abstract class RequestCallback<E extends ResponseResult> implements ResponseListener<E> {

    @Override
    public void onResult(ResponseResult result) {
        onResponse(result);
    }

    public void onResponse(ResponseResult result) {
    }
}
