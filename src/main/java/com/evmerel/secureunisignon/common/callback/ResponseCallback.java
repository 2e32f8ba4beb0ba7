package com.evmerel.secureunisignon.common.callback;

import com.evmerel.secureunisignon.common.response.ResponseResult;

/**
 * 以onResponse接收结果的监听
 */
public abstract class ResponseCallback<E extends ResponseResult> implements ResponseListener<E> {

    @Override
    public void onResult(ResponseResult result) {
        onResponse(result);
    }

    public abstract void onResponse(ResponseResult result);
}
