/*
 * Declares H5 address operations: lookups of a URL, address and name by type, cache clearing,
 * saving an address, and an asynchronous shop-mall URL fetch that reports through a listener.
 */
package com.brirevan.h5.service;

import com.brirevan.h5.listener.H5NetWorkResultListener;

/**
 * 管理H5的接口
 */
public interface H5Manager {
    
    /**
     * 通过Url类型获取Url地址,
     */
    String getH5Url(int urlType);


    String getH5Address(int type);

    /**
     * 通过Url类型获取Url名称,
     */
    String getH5Name(int urlType);

    /**
     * 清理H5缓存
     */
    void clearH5Cache();

    /**
     * 保存H5地址
     */
    void saveH5Url(String h5Address);

    void getH5ShopMallUrlFromServer(H5NetWorkResultListener asyncResultListener);
}
