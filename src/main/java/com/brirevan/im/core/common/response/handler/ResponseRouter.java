package com.brirevan.im.core.common.response.handler;

import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 按响应命令号把响应交给对应的处理器
 */
public class ResponseRouter {

    private final Map<Integer, BaseSyncHandler> handlers = new HashMap<>();

    public synchronized void register(int command, BaseSyncHandler handler) {
        handlers.put(command, handler);
    }

    /**
     * 没有处理器的命令不做处理
     */
    public void handle(PushRequest request, PushResponse response) {
        BaseSyncHandler handler;
        synchronized (this) {
            handler = handlers.get(response.getCommand());
        }
        if (handler != null) {
            handler.handle(request, response);
        }
    }

    public synchronized void clear() {
        for (BaseSyncHandler handler : handlers.values()) {
            handler.reset();
        }
        handlers.clear();
    }
}
