package com.brirevan.im.core.common.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AIDL 调用的客户端：公共拦截器与执行异步调用的线程池
 */
public abstract class TaskClient {

    private final ExecutorService executor;
    private final List<Interceptor> interceptors;

    protected TaskClient(ExecutorService executor, List<Interceptor> interceptors) {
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

    /**
     * 发送一个任务；结果由返回的调用的 setCallback 取得
     */
    public AidlCall send(AidlTask task) {
        return (AidlCall) newCall(task.toRequest());
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    public void close() {
        shutdown();
    }
}
