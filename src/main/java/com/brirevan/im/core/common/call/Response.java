package com.brirevan.im.core.common.call;

import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.ResponseEntity;

import java.util.List;

/**
 * TCP请求的结果：单个响应实体，或同步类请求收集到的多个响应
 */
public class Response {

    private final Request request;
    private final int responseType;
    private final int status;
    private final ResponseEntity responseEntity;
    private final List<PushResponse> pushResponses;

    private Response(Builder builder) {
        request = builder.request;
        responseType = builder.responseType;
        status = builder.status;
        responseEntity = builder.responseEntity;
        pushResponses = builder.pushResponses;
    }

    public Request getRequest() {
        return request;
    }

    public int getResponseType() {
        return responseType;
    }

    public int getStatus() {
        return status;
    }

    public ResponseEntity getResponseEntity() {
        return responseEntity;
    }

    public List<PushResponse> getPushResponses() {
        return pushResponses;
    }

    @Override
    public String toString() {
        return "Response{responseType=" + responseType + ", status=" + status + ", responseEntity=" + responseEntity
                + ", pushResponses=" + pushResponses + '}';
    }

    public static class Builder {
        private Request request;
        private int responseType;
        private int status;
        private ResponseEntity responseEntity;
        private List<PushResponse> pushResponses;

        public Builder setRequest(Request request) {
            this.request = request;
            return this;
        }

        public Builder setResponseType(int responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setResponseEntity(ResponseEntity responseEntity) {
            this.responseEntity = responseEntity;
            return this;
        }

        public Builder setPushResponses(List<PushResponse> pushResponses) {
            this.pushResponses = pushResponses;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
