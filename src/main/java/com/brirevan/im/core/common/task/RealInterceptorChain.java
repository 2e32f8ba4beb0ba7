package com.brirevan.im.core.common.task;

import java.util.List;

/**
 * 依次执行拦截器的链
 */
public class RealInterceptorChain implements Interceptor.Chain {

    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;

    public RealInterceptorChain(List<Interceptor> interceptors, int index, Request request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response proceed(Request request) throws Exception {
        if (index >= interceptors.size()) {
            throw new IllegalStateException("no interceptor gives a response");
        }
        return interceptors.get(index).intercept(new RealInterceptorChain(interceptors, index + 1, request));
    }
}
