package com.brirevan.im.core.common.call;

/**
 * 一次请求调用
 */
public abstract class Call {

    protected final Client client;
    protected final Request request;

    protected Call(Client client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public abstract Response execute() throws Exception;

    public abstract void enqueue(Callback callback);

    public abstract void cancel();

    public abstract boolean isCanceled();
}
