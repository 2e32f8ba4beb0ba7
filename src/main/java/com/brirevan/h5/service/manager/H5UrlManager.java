package com.brirevan.h5.service.manager;

import android.content.Context;

import com.brirevan.h5.dao.H5SiteDao;
import com.brirevan.h5.listener.H5NetWorkResultListener;
import com.brirevan.h5.service.H5GrayService;
import com.brirevan.h5.service.impl.H5GrayServiceImpl;

/**
 * H5 页面地址的入口：地址、缓存的页面内容与版本取自本地目录，刷新交给 H5GrayService
 */
public class H5UrlManager {

    private final H5GrayService grayService;
    private final H5SiteDao siteDao;

    public H5UrlManager(Context context) {
        grayService = new H5GrayServiceImpl(context);
        siteDao = new H5SiteDao(context.getApplicationContext());
    }

    public String getUrlByType(int type) {
        return grayService.getUrl(type);
    }

    public String getContentByType(int type) {
        return siteDao.getContentByType(type);
    }

    public String getVersionByType(int type) {
        return siteDao.getVersionByType(type);
    }

    public void clearH5Cache() {
        grayService.clearH5Cache();
    }

    public void getIncrH5Url(String version) {
        grayService.getIncrH5Url(version);
    }

    public void getH5ShopMallUrlFromServer(H5NetWorkResultListener listener) {
        grayService.getH5ShopMallUrlFromServer(listener);
    }
}
