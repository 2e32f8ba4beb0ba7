/*
 * Abstract base for push-response handlers: each subclass receives the shared ImContext through
 * its constructor and implements handle, while reset is an empty hook that subclasses may
 * override.
 */
package com.brirevan.im.core.common.response.handler;

import com.brirevan.im.core.common.ImContext;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;

/**
 * 消息基类
 */

public abstract class BaseSyncHandler {

    protected ImContext imContext;

    protected BaseSyncHandler(ImContext imContext) {
        this.imContext = imContext;
    }

    public abstract void handle(PushRequest request, PushResponse response);

    protected void reset() {

    }
}
