package com.evmerel.secureunisignon.common.callback;

import com.evmerel.secureunisignon.common.response.ResponseResult;

/**
 * 以onResult接收结果的监听
 */
public interface ResultCallback<E extends ResponseResult> extends ResponseListener<E> {
}
