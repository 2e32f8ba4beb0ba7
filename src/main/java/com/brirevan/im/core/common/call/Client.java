package com.brirevan.im.core.common.call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 调用的客户端：持有公共拦截器与执行异步调用的线程池
 */
public abstract class Client {

    private final ExecutorService executor;
    private final List<Interceptor> interceptors;

    protected Client(ExecutorService executor, List<Interceptor> interceptors) {
        this.executor = executor != null ? executor : Executors.newCachedThreadPool();
        this.interceptors = interceptors != null ? new ArrayList<>(interceptors) : new ArrayList<Interceptor>();
    }

    public List<Interceptor> interceptors() {
        return Collections.unmodifiableList(interceptors);
    }

    public ExecutorService executor() {
        return executor;
    }

    public abstract Call newCall(Request request);

    public void shutdown() {
        executor.shutdownNow();
    }
}
