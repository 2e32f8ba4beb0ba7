package com.brirevan.h5.service;

import com.brirevan.h5.listener.H5NetWorkResultListener;

/**
 * H5 页面地址目录：从服务器刷新（全量、增量、商城页），并按类型或站点取地址
 */
public interface H5GrayService {

    void clearH5Cache();

    void getIncrH5Url(String version);

    void getH5ShopMallUrlFromServer(H5NetWorkResultListener listener);

    String getUrl(int siteType);

    String getGrayUrl(int siteType);

    String getUrlBySiteId(int siteId);
}
