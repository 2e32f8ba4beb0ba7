package com.brirevan.im.core.common.request;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求序号：从种子起递增；握手请求固定使用 1000~1003，种子须大于它们
 */
public class RequestIdGenerator {

    private final AtomicInteger next;

    public RequestIdGenerator(int seed) {
        next = new AtomicInteger(seed);
    }

    public int nextRequestId() {
        return next.incrementAndGet();
    }
}
