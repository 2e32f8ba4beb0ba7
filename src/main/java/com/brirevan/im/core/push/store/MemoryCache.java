package com.brirevan.im.core.push.store;

import com.brirevan.im.core.push.domain.DomainManager;

/**
 * 推送服务在内存中缓存的数据
 */
public class MemoryCache {

    /**
     * 清空内存缓存：当前选中的服务器
     */
    public static void clearAll() {
        DomainManager.clearCurrentConfig();
    }
}
