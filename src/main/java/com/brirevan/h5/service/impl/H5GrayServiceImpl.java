/*
 * Keeps the local table of H5 site addresses in step with the server. The full and incremental
 * list downloads store each returned site through H5SiteDao, trying an update first and inserting
 * when the update returns false. They then record the first site's version in H5Config as the
 * local URL version. A third call fetches a single shop-mall site, stores it the same way, and
 * tells an optional listener whether it was saved. The lookup methods read only the local
 * database, so they return whatever earlier downloads stored.
 */
package com.brirevan.h5.service.impl;

import android.content.Context;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.component.api.h5.H5Config;
import com.brirevan.component.api.h5.bean.DbH5Site;
import com.brirevan.h5.bean.H5ShopMallBean;
import com.brirevan.h5.dao.H5SiteDao;
import com.brirevan.h5.listener.H5NetWorkResultListener;
import com.brirevan.h5.net.H5UrlProxy;
import com.brirevan.h5.service.H5GrayService;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;

import java.util.List;

public class H5GrayServiceImpl implements H5GrayService {
    private static final String TAG = "H5GrayServiceImpl";

    private Context applicationContext;

    private H5SiteDao siteDao;
    private H5UrlProxy netApi ;


    /**
     * Only the application context is kept, and the DAO and the network proxy are built on it.
     */
    public H5GrayServiceImpl(Context context) {
        this.applicationContext = context.getApplicationContext();
        siteDao = new H5SiteDao(applicationContext);
        netApi = new H5UrlProxy(applicationContext);
    }

    /**
     * 从服务器获取全部H5地址，保存到本地数据库，并更新本地的版本号
     */
    @Override
    public void clearH5Cache() {
        // Fetches the full list. Nothing here deletes rows, so sites missing from the response
        // keep their stored data.
        netApi.getH5GrayUrl()
                .subscribe(new HttpSubscriber<List<DbH5Site>>() {

                    @Override
                    public void onNext(List<DbH5Site> h5UrlList) {
                        if (h5UrlList != null && h5UrlList.size() > 0) {
                            // Only the first element's version is recorded. A null or empty list
                            // leaves both the version and the database untouched.
                            H5Config.setUrlVersion(h5UrlList.get(0).getVersion());
                            // countValidSites is called for its side effect: it writes each site
                            // to the database while counting. Removing this log call would stop
                            // the sites from being saved.
                            LogUtil.d(TAG, "更新h5地址数量：" + countValidSites(h5UrlList));
                            for (int i = 0; i < h5UrlList.size(); i++) {
                                LogUtil.d(TAG, "h5UrlList i：" + h5UrlList.get(i));
                            }
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.w(TAG, "getAllH5UrlFromServer failed:" + codeWapper, e);
                    }

                });
    }

    /**
     * 根据版本号从服务器增量获取H5地址，保存到本地数据库，并更新本地的版本号
     *
     * @param version 版本号
     */
    @Override
    public void getIncrH5Url(String version) {
        // Asks only for sites changed since the given version and stores them the same way as the
        // full download.
        netApi.getIncrH5Url(version)
                .subscribe(new HttpSubscriber<List<DbH5Site>>() {
                    @Override
                    public void onNext(List<DbH5Site> h5UrlList) {
                        if (h5UrlList != null && h5UrlList.size() > 0) {
                            H5Config.setUrlVersion(h5UrlList.get(0).getVersion());
                            LogUtil.d(TAG, "增量更新h5地址数量：" + countValidSites(h5UrlList));
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.w(TAG, "getIncrH5Url failed:" + codeWapper, e);
                    }

                });

    }

    /**
     * Counts the sites that were stored. For example, with three sites where one update and one
     * insert succeed and the third fails both, it returns 2.
     */
    private int countValidSites(List<DbH5Site> h5UrlList) {
        int count = 0;
        for (DbH5Site site : h5UrlList) {
            if (isValidSite(site)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The short-circuit || skips the insert after a successful update, so an existing row is never
     * inserted again by this path.
     */
    private boolean isValidSite(DbH5Site site) {
        return siteDao.updateSite(site)
                || siteDao.insertSite(site);
    }

    @Override
    public void getH5ShopMallUrlFromServer(final H5NetWorkResultListener listener) {
        netApi.getShopMallH5Url(new H5ShopMallBean())
                .subscribe(new HttpSubscriber<DbH5Site>() {
                    @Override
                    public void onNext(DbH5Site site) {
                        // A null site is reported as not saved and never reaches the database.
                        boolean saved = site != null && isValidSite(site);
                        LogUtil.d(TAG, "商城地址：" + site + " saved:" + saved);
                        if (listener != null) {
                            listener.onH5NetWorkResult(saved);
                        }
                    }

                    @Override
                    public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                        LogUtil.w(TAG, "getH5ShopMallUrlFromServer failed:" + codeWapper, e);
                        // An HTTP error also reports false to the listener.
                        if (listener != null) {
                            listener.onH5NetWorkResult(false);
                        }
                    }
                });
    }

    /**
     * 根据siteType获取url
     *
     * @param siteType siteType
     * @return url
     */
    @Override
    public String getUrl(int siteType) {
        // Lookups go straight to the DAO with no network call.
        return siteDao.getUrl(siteType);
    }

    @Override
    public String getGrayUrl(int siteType) {
        return siteDao.getGrayUrl(siteType);
    }

    @Override
    public String getUrlBySiteId(int siteId) {
        return siteDao.getUrlBySiteId(siteId);
    }
}
