package com.brirevan.animation.cache;

import androidx.annotation.NonNull;

/**
 * 资源定义接口，代表需要被缓存的资源对象。
 * <p>
 * 该接口定义资源的基本操作和属性，用于标识和管理可被缓存的资源实例。
 *
 * @param <Z> 资源的数据类型
 */
public interface Resource<Z> {

    /**
     * 获取资源的数据内容。
     *
     * @return 资源的数据实例，类型为Z
     */
    @NonNull
    Z get();

    /**
     * 回收资源，用于释放占用的内存。
     */
    void recycle();

    /**
     * 获取资源的大小，用于确定资源在内存中的占用情况。
     *
     * @return 资源的大小
     */
    int getSize();

    /**
     * 获取资源数据的类型（class对象）。
     *
     * @return 资源数据类型的Class实例
     */
    @NonNull
    Class<Z> getResourceClass();

}
