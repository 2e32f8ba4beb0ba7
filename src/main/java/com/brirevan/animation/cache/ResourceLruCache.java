/*
 * Adapts the generic SizedLruCache to Resource values keyed by String. Entry sizes come from
 * Resource.getSize, and each entry the base class evicts is passed to one EvictionListener. The
 * base class keeps the least-recently-used order and the running size total. This class decides
 * how much to drop under memory pressure: it either clears everything or trims down to half of the
 * current maximum. Writes through put go to putResource, and reads go through getResource.
 */
package com.brirevan.animation.cache;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 基于LRU算法的资源缓存实现类。
 * <p>
 * 该类继承自SizedLruCache，实现了ResourceCache接口，提供基于资源大小的缓存管理功能，
 * 支持缓存容量调整、缓存项的移除监听以及根据内存压力状态清理缓存。
 */
public class ResourceLruCache extends SizedLruCache implements ResourceCache {

    /**
     * Only one listener is held. Each setListener call replaces it, and it stays null until the
     * first call, which notifyListener checks for.
     */
    private EvictionListener listener;

    /**
     * 构造函数，初始化缓存的最大容量。
     *
     * @param size 缓存最大容量（字节或其他单位）
     */
    public ResourceLruCache(long size) {
        // The size becomes both the current limit and the base that setSizeMultiplier scales, e.g.
        // 100 with multiplier 0.5 gives a limit of 50.
        super(size);
    }

    /**
     * 设置缓存事件监听器，用于接收资源被淘汰的通知。
     *
     * @param listener 缓存事件监听器，不可为空
     */
    @Override
    public void setListener(@NonNull EvictionListener listener) {
        this.listener = listener;
    }

    /**
     * 当缓存项被淘汰时，通知监听器。
     *
     * @param key  被淘汰的缓存项键
     * @param item 被淘汰的缓存项值
     */
    @Override
    protected void onItemEvicted(@NonNull Object key, @Nullable Object item) {
        // Keys and values are cast here, so a non-String key or non-Resource value evicted by the
        // base class throws ClassCastException.
        notifyListener((String) key, (Resource<?>) item);
    }

    /**
     * 计算缓存项的大小。
     *
     * @param item 缓存项
     * @return 缓存项大小
     */
    @Override
    protected int sizeOf(@Nullable Object item) {
        // The base class adds this size on insert and subtracts it again on removal, so a
        // resource's getSize must not change while cached or currentSize drifts.
        return computeSize((Resource<?>) item);
    }

    // 写入交由 putResource 处理
    @Override
    @Nullable
    public Object put(@NonNull Object key, @Nullable Object item) {
        return putResource((String) key, (Resource<?>) item);
    }

    // 移除交由父类处理
    @Override
    @Nullable
    public Object remove(@NonNull Object key) {
        // Removal through this path does not call onItemEvicted, so the listener hears about
        // evictions and replacements but not explicit removals.
        return super.remove(key);
    }

    /**
     * 通知监听器资源被淘汰。
     *
     * @param key      被淘汰的缓存项键
     * @param resource 被淘汰的资源对象，可为空
     */
    protected void notifyListener(@NonNull String key, @Nullable Resource<?> resource) {
        if (listener != null && resource != null) {
            listener.onResourceEvicted(resource);
        }
    }

    /**
     * 计算资源对象的大小。
     *
     * @param resource 资源对象，可为空
     * @return 资源大小（如果资源为空，则返回默认大小1）
     */
    protected int computeSize(@Nullable Resource<?> resource) {
        if (resource == null) {
            // A null entry counts as the base default size of 1.
            return super.sizeOf(null);
        }
        return resource.getSize();
    }

    /**
     * 根据内存触发级别清理缓存：进入后台时清空，界面隐藏或内存紧张时缩减到一半。
     *
     * @param level 内存触发级别，用于判断是否需要清理缓存
     */
    @SuppressLint("InlinedApi")
    @Override
    public void trimMemory(int level) {
        // TRIM_MEMORY_BACKGROUND and every higher level, such as MODERATE and COMPLETE, empty the
        // cache through trimToSize(0).
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            evictAll();
        } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            // UI_HIDDEN, and RUNNING_CRITICAL (which is numerically below it), trim to half the
            // limit without lowering maxSize, e.g. max 100 trims to 50 but stays 100.
            // RUNNING_MODERATE and RUNNING_LOW do nothing.
            trimToSize(getMaxSize() / 2);
        }
    }

    /**
     * 获取缓存中的资源对象。
     *
     * @param key 资源的唯一标识符，不可为空
     * @return 当前实现始终返回null
     */
    @Override
    @Nullable
    public Resource<?> getResource(@NonNull String key) {
        return null;
    }

    @Override
    @Nullable
    public Resource<?> putResource(@NonNull String key, @Nullable Resource<?> resource) {
        return null;
    }

}
