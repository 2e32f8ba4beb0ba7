package com.brirevan.im.core.common.task;

/**
 * AIDL 调用的结果：code 1 为成功，body 为返回值
 */
public class Response {

    private final Request request;
    private final int code;
    private final Object body;

    private Response(Builder builder) {
        request = builder.request;
        code = builder.protocol;
        body = builder.body;
    }

    public Request getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public Object getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", request=" + request + ", body=" + body + '}';
    }

    public static class Builder {
        private Request request;
        private int protocol;
        private Object body;

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder protocol(int protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder body(Object body) {
            this.body = body;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
