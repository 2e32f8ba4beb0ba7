package com.brirevan.im.core.common.task;

import com.brirevan.im.core.common.request.PushRequest;

/**
 * 应用交给 PushService 的任务：command 为 AIDL 调用类型，参数为 PushRequest 或 payload；
 * code 为尝试次数（-1 一直重试）
 */
public class AidlTask {

    private static final int DEFAULT_TIMEOUT_MS = 20 * 1000;

    private final PushRequest request;
    private final Object payload;
    private final int command;
    private final int code;
    private final int timeout;

    private AidlTask(Builder builder) {
        request = builder.request;
        payload = builder.payload;
        command = builder.command;
        code = builder.code;
        timeout = builder.timeout;
    }

    public PushRequest getRequest() {
        return request;
    }

    public Object getPayload() {
        return payload;
    }

    public int getCommand() {
        return command;
    }

    public int getCode() {
        return code;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * 对应的 AIDL 调用；有 PushRequest 时它就是参数
     */
    public Request toRequest() {
        return new Request(command, request != null ? request : payload, timeout, code);
    }

    public static class Builder {
        private PushRequest request;
        private Object payload;
        private int command;
        private int code = 1;
        private int timeout = DEFAULT_TIMEOUT_MS;

        public Builder setRequest(PushRequest request) {
            this.request = request;
            return this;
        }

        public Builder setPayload(Object payload) {
            this.payload = payload;
            return this;
        }

        public Builder setCommand(int command) {
            this.command = command;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public AidlTask build() {
            return new AidlTask(this);
        }
    }
}
