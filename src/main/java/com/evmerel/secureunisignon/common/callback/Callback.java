package com.evmerel.secureunisignon.common.callback;

/**
 * 请求结果回调
 */
public interface Callback<E> {
    void onResult(E result);
}
