package com.evmerel.secureunisignon.common.callback;

import com.evmerel.secureunisignon.common.response.ResponseResult;

/**
 * 接口返回监听。result在网络失败时只是ResponseResult（returnCode不为0），成功时才是E
 */
public interface ResponseListener<E extends ResponseResult> {
    void onResult(ResponseResult result);
}
