package com.brirevan.common.http;

import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;

import rx.Subscriber;

/**
 * 网络请求的订阅者：出错时把异常换成错误码，交给 onHttpError。
 */
public class HttpSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "HttpSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        HttpBusinessException exception = e instanceof HttpBusinessException
                ? (HttpBusinessException) e : new HttpBusinessException(e);
        onHttpError(exception, ErrorCode.toCode(exception));
    }

    /**
     * 请求失败
     *
     * @param e          失败的原因
     * @param codeWapper 对应的错误码
     */
    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
        LogUtil.w(TAG, "http error, code:" + (codeWapper == null ? null : codeWapper.code), e);
    }
}
