package com.brirevan.im.core.common.call;

/**
 * 异步调用的结果回调
 */
public interface Callback {
    void onFailure(Call call, Exception e);

    void onResponse(Call call, Response response);
}
