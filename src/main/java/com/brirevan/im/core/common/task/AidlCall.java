package com.brirevan.im.core.common.task;

/**
 * 经 AIDL 执行的调用：setCallback 在客户端线程池中异步执行，结果交给回调（可为空）
 */
public abstract class AidlCall extends Call {

    protected AidlCall(TaskClient client, Request request) {
        super(client, request);
    }

    public Response execute() throws Exception {
        return getResponse();
    }

    public void setCallback(final TaskCallback callback) {
        client.executor().execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = getResponse();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(AidlCall.this, e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(AidlCall.this, response);
                }
            }
        });
    }

    protected abstract Response getResponse() throws Exception;
}
