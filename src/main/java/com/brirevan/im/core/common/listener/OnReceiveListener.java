package com.brirevan.im.core.common.listener;

import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;

/**
 * 请求的响应回调；成功与失败都回调此方法，由调用方检查 response.isSuccess()
 */
public interface OnReceiveListener<T> {
    void onReceive(PushRequest request, PushResponse response);
}
