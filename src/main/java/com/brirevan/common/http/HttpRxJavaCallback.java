package com.brirevan.common.http;

import com.brirevan.http.bean.HttpResponse;

import rx.functions.Func1;

/**
 * 把服务器的响应包装拆成业务数据：成功时返回 data，失败时抛出 HttpBusinessException。
 */
public class HttpRxJavaCallback<T> implements Func1<HttpResponse<T>, T> {

    @Override
    public T call(HttpResponse<T> response) {
        if (response == null) {
            throw new HttpBusinessException(null, "empty response", null, 0);
        }
        if (!response.isSuccess()) {
            Object code = response.getCode();
            throw new HttpBusinessException(code == null ? null : String.valueOf(code),
                    response.getDesc(), response.getUrl(), response.getHttpStatusCode());
        }
        return response.getData();
    }
}
