package com.brirevan.im.core.common.task;

/**
 * 发往 PushService 的一次调用
 */
public abstract class Call {

    protected final TaskClient client;
    protected final Request request;

    protected Call(TaskClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public abstract void cancel();

    public abstract boolean isCanceled();
}
