package com.brirevan.im.core.common.call;

/**
 * 经拦截器链执行的调用；enqueue 在客户端的线程池中执行
 */
public abstract class RealCall extends Call {

    protected RealCall(Client client, Request request) {
        super(client, request);
    }

    @Override
    public Response execute() throws Exception {
        return getResponseWithInterceptorChain();
    }

    @Override
    public void enqueue(Callback callback) {
        enqueue(callback, null);
    }

    /**
     * 结果先交给 callback，再交给 stateCallback（两者都可为空）
     */
    protected void enqueue(final Callback callback, final Callback stateCallback) {
        client.executor().execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = getResponseWithInterceptorChain();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(RealCall.this, e);
                    }
                    if (stateCallback != null) {
                        stateCallback.onFailure(RealCall.this, e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResponse(RealCall.this, response);
                }
                if (stateCallback != null) {
                    stateCallback.onResponse(RealCall.this, response);
                }
            }
        });
    }

    protected abstract Response getResponseWithInterceptorChain() throws Exception;
}
