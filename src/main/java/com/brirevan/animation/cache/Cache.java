package com.brirevan.animation.cache;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 资源缓存接口，用于实现资源的缓存存取。
 * <p>
 * 该接口定义了缓存的基本操作：按键获取值、插入键值对、清除缓存。
 *
 * @param <K> 缓存键的类型
 * @param <V> 缓存值的类型
 */
public interface Cache<K, V> {

    /**
     * 从缓存中获取指定键对应的值。
     *
     * @param key 要获取值的键
     * @return 缓存中对应键的值，如果不存在则返回null
     */
    V get(Object key);

    /**
     * 将键值对插入缓存中。
     *
     * @param key   要插入的键
     * @param value 要缓存的值
     */
    void put(K key, V value);

    /**
     * 清除缓存中的所有数据。
     */
    void clearCache();

    /**
     * 动画资源的下载器，所有下载共用一个 OkHttp 客户端。
     */
    static Downloader getInstance() {
        return Downloader.INSTANCE;
    }

    /**
     * 异步下载一个地址的资源，结果交给 OkHttp 的回调（在 OkHttp 的线程上）。
     */
    final class Downloader {
        private static final Downloader INSTANCE = new Downloader();
        private final OkHttpClient client = new OkHttpClient();

        private Downloader() {
        }

        public void download(String url, Callback callback) {
            client.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
        }
    }
}
