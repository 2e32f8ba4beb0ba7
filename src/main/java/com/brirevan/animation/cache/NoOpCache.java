package com.brirevan.animation.cache;

/**
 * 空操作缓存实现类。
 * <p>
 * 该类实现了缓存接口，但所有缓存操作均为空操作（no-op）。
 *
 * @param <K> 缓存键的类型
 * @param <V> 缓存值的类型
 */
public class NoOpCache<K, V> implements Cache<K, V> {

    /**
     * 获取指定键对应的缓存值，始终返回null。
     *
     * @param key 要获取值的键
     * @return 总是返回null，表示无缓存数据
     */
    @Override
    public V get(Object key) {
        return null;
    }

    /**
     * 将键值对插入缓存，不执行任何操作。
     *
     * @param key   要插入的键
     * @param value 要缓存的值
     */
    @Override
    public void put(K key, V value) {
        // 空操作
    }

    /**
     * 清除缓存，不执行任何操作。
     */
    @Override
    public void clearCache() {
        // 空操作
    }
}
