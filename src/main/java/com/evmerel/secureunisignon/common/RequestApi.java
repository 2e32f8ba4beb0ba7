package com.evmerel.secureunisignon.common;

import com.evmerel.secureunisignon.common.callback.ResponseListener;
import com.evmerel.secureunisignon.common.response.ResponseResult;

/**
 * 安全登录接口的回调类型
 */
public class RequestApi {

    /**
     * 以onResult接收结果的监听
     */
    public interface ResultCallback<E extends ResponseResult> extends ResponseListener<E> {
    }
}
