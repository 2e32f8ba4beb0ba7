package com.brirevan.animation.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于大小限制的LRU缓存实现类。
 * <p>
 * 该缓存通过最大大小限制和访问顺序维护最近最少使用的条目，
 * 支持动态调整缓存大小，并提供缓存项的插入、获取、删除及淘汰操作。
 * 缓存条目大小的计算可由子类通过重写 sizeOf 方法提供。
 *
 * @param <T> 缓存中键的类型
 * @param <Y> 缓存中值的类型
 */
public class SizedLruCache<T, Y> {
    private final Map<T, Y> cache = new LinkedHashMap<T, Y>(100, 0.75f, true);
    private final long initialMaxSize;
    private long maxSize;
    private long currentSize;

    /**
     * 构造函数。
     *
     * @param size 设置缓存的最大总大小
     */
    // 此size含义是资源的总的大小
    public SizedLruCache(long size) {
        this.initialMaxSize = size;
        this.maxSize = size;
    }

    /**
     * 设置缓存最大大小的乘数，用于按初始大小调整缓存上限。
     *
     * @param multiplier 大小乘数，必须为非负数
     */
    public synchronized void setSizeMultiplier(float multiplier) {
        if (multiplier < 0) {
            throw new IllegalArgumentException("Multiplier must be >= 0");
        }
        maxSize = Math.round(initialMaxSize * multiplier);
        trimToMaxSize();
    }

    /**
     * 获取当前缓存中的条目数。
     *
     * @return 缓存条目数量
     */
    protected synchronized int getCount() {
        return cache.size();
    }

    /**
     * 获取缓存的最大允许大小。
     *
     * @return 最大大小
     */
    public synchronized long getMaxSize() {
        return maxSize;
    }

    /**
     * 获取当前缓存的总大小（所有条目的大小之和），
     *
     * @return 当前缓存总大小
     */
    public synchronized long getCurrentSize() {
        return currentSize;
    }

    /**
     * 判断缓存中是否包含指定键的条目
     *
     * @param key 要判断的键
     * @return 如果包含该键则返回true，否则返回false
     */
    public synchronized boolean contains(@NonNull T key) {
        return cache.containsKey(key);
    }

    /**
     * 获取缓存中指定键对应的值。
     *
     * @param key 要获取值的键
     * @return 对应键的值，如果不存在则返回null
     */
    @Nullable
    public synchronized Y get(@NonNull T key) {
        return cache.get(key);
    }

    /**
     * 插入键值对到缓存中。
     *
     * @param key 要插入的键
     * @param item 要插入的值
     * @return 被替换的旧值，如果没有则返回null
     */
    @Nullable
    public synchronized Y put(@NonNull T key, @Nullable Y item) {
        final int itemSize = sizeOf(item);
        if (itemSize >= maxSize) {
            onItemEvicted(key, item);
            return null;
        }

        if (item != null) {
            currentSize += itemSize;
        }

        final Y old = cache.put(key, item);
        if (old != null) {
            currentSize -= sizeOf(old);
            if (!old.equals(item)) {
                onItemEvicted(key, old);
            }
        }

        trimToMaxSize();

        return old;
    }

    /**
     * 从缓存中删除指定键的条目。
     *
     * @param key 要删除的键
     * @return 被删除的值，如果不存在则返回null
     */
    @Nullable
    public synchronized Y remove(@NonNull T key) {
        final Y value = cache.remove(key);
        if (value != null) {
            currentSize -= sizeOf(value);
        }
        return value;
    }

    /**
     * 清除缓存中的所有条目。
     */
    public void evictAll() {
        trimToSize(0);
    }

    /**
     * 按最近最少使用的顺序淘汰条目，直到缓存的当前大小不超过目标大小。
     *
     * @param size 目标大小
     */
    protected synchronized void trimToSize(long size) {
        while (currentSize > size) {
            final Iterator<Map.Entry<T, Y>> iterator = cache.entrySet().iterator();
            final Map.Entry<T, Y> last = iterator.next();
            final Y toRemove = last.getValue();
            currentSize -= sizeOf(toRemove);
            final T key = last.getKey();
            iterator.remove();
            onItemEvicted(key, toRemove);
        }
    }

    /**
     * 缓存条目被淘汰时的回调方法。
     *
     * @param key 被淘汰条目的键
     * @param item 被淘汰条目的值
     */
    protected void onItemEvicted(@NonNull T key, @Nullable Y item) {
        // optional override
    }

    /**
     * 计算缓存条目的大小。
     * <p>
     * 默认实现返回1，子类可以重写此方法以自定义条目大小计算逻辑。
     *
     * @param item 缓存条目
     * @return 条目大小
     */
    protected int sizeOf(@Nullable Y item) {
        return 1;
    }

    private void trimToMaxSize() {
        trimToSize(maxSize);
    }

}
