package com.brirevan.animation.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 资源缓存接口，定义缓存的基本操作功能。
 * <p>
 * 该接口提供资源的获取、存储、清理和大小设置功能，以及缓存容量信息的查询。
 */
public interface ResourceCache {

    /**
     * 根据内存压力等级清理缓存。
     *
     * @param level 内存压力等级
     */
    void trimMemory(int level);

    /**
     * 设置缓存容量乘数，用于调整可用缓存大小。
     *
     * @param multiplier 缓存容量的乘数，不可为负数
     */
    void setSizeMultiplier(float multiplier);

    /**
     * 根据键从缓存中获取资源。
     *
     * @param key 资源唯一标识符，不可为空
     * @return 缓存中的资源对象，如果不存在则返回null
     */
    @Nullable
    Resource<?> getResource(@NonNull String key);

    /**
     * 将资源保存到缓存中，并返回该位置之前的值（如果有）。
     *
     * @param key      资源唯一标识符，不可为空
     * @param resource 要缓存的资源对象，可为空
     * @return 之前缓存中与该键关联的资源，若无则返回null
     */
    @Nullable
    Resource<?> putResource(@NonNull String key, @Nullable Resource<?> resource);

    /**
     * 设置缓存的事件监听器，用于接收缓存事件通知。
     *
     * @param listener 缓存事件监听器，不可为空
     */
    void setListener(@NonNull EvictionListener listener);

    /**
     * 获取缓存当前已使用的容量。
     *
     * @return 当前缓存容量（字节或其他单位）
     */
    long getCurrentSize();

    /**
     * 获取缓存的最大容量。
     *
     * @return 最大缓存容量（字节或其他单位）
     */
    long getMaxSize();

    /**
     * 清空缓存中的所有资源。
     */
    void evictAll();

    /**
     * 缓存事件监听器接口，用于通知缓存相关事件。
     */
    interface EvictionListener {

        /**
         * 当资源被缓存淘汰或移除时调用。
         *
         * @param evicted 被淘汰的资源对象，不可为空
         */
        void onResourceEvicted(@NonNull Resource<?> evicted);
    }
}
