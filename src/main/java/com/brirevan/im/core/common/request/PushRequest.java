package com.brirevan.im.core.common.request;

import com.brirevan.im.core.common.listener.OnReceiveFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.response.PushResponse;

/**
 * 应用侧的一次请求：请求实体与其响应、结束回调
 */
public class PushRequest {

    private final RequestEntity entity;
    private final boolean needResponse;
    private final boolean needAck;
    private final boolean thirdPush;
    private final Object extra;
    private final OnReceiveListener receiveListener;
    private final OnReceiveFinishListener finishListener;
    private boolean mutiResponse;

    private PushRequest(PushRequestBuilder builder) {
        entity = builder.entity;
        needResponse = builder.needResponse;
        needAck = builder.needAck;
        thirdPush = builder.thirdPush;
        extra = builder.extra;
        receiveListener = builder.receiveListener;
        finishListener = builder.finishListener;
        mutiResponse = builder.mutiResponse;
    }

    public RequestEntity entity() {
        return entity;
    }

    public boolean needResponse() {
        return needResponse;
    }

    public boolean needAck() {
        return needAck;
    }

    public boolean thirdPush() {
        return thirdPush;
    }

    public Object extra() {
        return extra;
    }

    /**
     * 请求是否会有多个响应；这样的请求只能被取消或清空移出队列
     */
    public boolean mutiResponse() {
        return mutiResponse;
    }

    /**
     * 响应回调，未设置时为空实现
     */
    public OnReceiveListener innerReceiveListener() {
        if (receiveListener != null) {
            return receiveListener;
        }
        return new OnReceiveListener() {
            @Override
            public void onReceive(PushRequest request, PushResponse response) {
            }
        };
    }

    /**
     * 结束回调，未设置时为空实现
     */
    public OnReceiveFinishListener innerFinisheListener() {
        if (finishListener != null) {
            return finishListener;
        }
        return new OnReceiveFinishListener() {
            @Override
            public void onFinish() {
            }
        };
    }

    @Override
    public String toString() {
        return "PushRequest{entity=" + entity + ", needResponse=" + needResponse + '}';
    }

    public static class PushRequestBuilder {
        private RequestEntity entity;
        private boolean needResponse = true;
        private boolean needAck = true;
        private boolean thirdPush;
        private Object extra;
        private OnReceiveListener receiveListener;
        private OnReceiveFinishListener finishListener;
        private boolean mutiResponse;

        public PushRequestBuilder setMutiResponse(boolean mutiResponse) {
            this.mutiResponse = mutiResponse;
            return this;
        }

        public PushRequestBuilder setEntity(RequestEntity entity) {
            this.entity = entity;
            return this;
        }

        public PushRequestBuilder setNeedResponse(boolean needResponse) {
            this.needResponse = needResponse;
            return this;
        }

        public PushRequestBuilder setNeedAck(boolean needAck) {
            this.needAck = needAck;
            return this;
        }

        public PushRequestBuilder setThirdPush(boolean thirdPush) {
            this.thirdPush = thirdPush;
            return this;
        }

        public PushRequestBuilder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public PushRequestBuilder setListener(OnReceiveListener listener) {
            this.receiveListener = listener;
            return this;
        }

        public PushRequestBuilder setListener(OnReceiveFinishListener listener) {
            this.finishListener = listener;
            return this;
        }

        public PushRequestBuilder setOnReceiveListener(OnReceiveListener listener) {
            this.receiveListener = listener;
            return this;
        }

        public PushRequestBuilder setFinishListener(OnReceiveFinishListener listener) {
            this.finishListener = listener;
            return this;
        }

        public PushRequest build() {
            return new PushRequest(this);
        }
    }
}
