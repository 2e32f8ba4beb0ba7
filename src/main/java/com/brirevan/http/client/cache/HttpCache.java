package com.brirevan.http.client.cache;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;

/**
 * OkHttp 磁盘缓存及其统计
 */
public class HttpCache {
    private final Cache cache;

    public HttpCache(File directory, long maxSize) {
        this.cache = new Cache(directory, maxSize);
    }

    public void evictAll() throws IOException {
        cache.evictAll();
    }

    public int requestCount() {
        return cache.requestCount();
    }

    public int networkCount() {
        return cache.networkCount();
    }

    public int hitCount() {
        return cache.hitCount();
    }

    public long size() throws IOException {
        return cache.size();
    }

    public File directory() {
        return cache.directory();
    }

    public long maxSize() {
        return cache.maxSize();
    }
}
