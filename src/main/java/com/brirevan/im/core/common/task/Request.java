package com.brirevan.im.core.common.task;

/**
 * 一次 AIDL 调用：调用类型（见 AidlInterceptor）、参数、超时与尝试次数
 */
public class Request {

    private final int dataType;
    private final Object data;
    private final int timeout;
    private final int retryCount;

    public Request(int dataType, Object data, int timeout, int retryCount) {
        this.dataType = dataType;
        this.data = data;
        this.timeout = timeout;
        this.retryCount = retryCount;
    }

    public int getDataType() {
        return dataType;
    }

    public Object getData() {
        return data;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * 尝试次数；负数为一直重试
     */
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String toString() {
        return "Request{dataType=" + dataType + ", timeout=" + timeout + ", retryCount=" + retryCount + '}';
    }
}
