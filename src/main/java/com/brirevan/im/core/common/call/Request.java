package com.brirevan.im.core.common.call;

/**
 * 发往TCP通道的请求：命令号与请求实体（批量时为实体列表）
 */
public class Request {

    private final int command;
    private final Object data;
    private final int id;
    private final boolean batch;
    private final int timeout;
    private final int retryCount;

    private Request(Builder builder) {
        command = builder.command;
        data = builder.data;
        id = builder.id;
        batch = builder.batch;
        timeout = builder.timeout;
        retryCount = builder.retryCount;
    }

    public int getCommand() {
        return command;
    }

    public Object getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public boolean isBatch() {
        return batch;
    }

    /**
     * 等待响应的毫秒数
     */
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
        return "Request{command=" + command + ", id=" + id + ", batch=" + batch + ", timeout=" + timeout
                + ", retryCount=" + retryCount + ", data=" + data + '}';
    }

    public static class Builder {
        private int command;
        private Object data;
        private int id;
        private boolean batch;
        private int timeout = 20 * 1000;
        private int retryCount = 1;

        public Builder setCommand(int command) {
            this.command = command;
            return this;
        }

        public Builder setData(Object data) {
            this.data = data;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setBatch(boolean batch) {
            this.batch = batch;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
