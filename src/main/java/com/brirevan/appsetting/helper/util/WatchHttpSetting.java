/*
 * Copies each server domain from an AppDomain into the app's network configuration. applyDomains
 * passes one getter result to each private setter. Each setter logs a warning and returns when its
 * URL is null or empty, so a missing domain leaves the earlier value in place instead of clearing
 * it. The watch domain is applied twice: setWatchDomain sends it to the shared server config and
 * the HTTP client base URL, and setServerDomain sends it to DomainManager's server URL.
 */
package com.brirevan.appsetting.helper.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.net.DomainManager;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppDomain;
import com.brirevan.http.HttpManager;
import com.brirevan.log.LogUtil;

/**
 * 短域名相关设置的工具
 */
public class WatchHttpSetting {

    private static final String TAG = "WatchHttpSetting";

    public WatchHttpSetting() {}

    /**
     * 应用不同域名设置
     * @param context 应用上下文
     */
    public static void applyDomains(Context context, AppDomain appDomain) {
        // appDomain must be non-null, since its getters are called without a check.
        LogUtil.d("AppDomain -->>" + appDomain);
        setWatchDomain(context, appDomain.getWatchDomain());
        // The same watch domain as above feeds DomainManager's main server URL.
        setServerDomain(appDomain.getWatchDomain());
        setChatDomain(appDomain.getChatDomain());
        setLocationDomain(appDomain.getLocationDomain());
        // The points domain is stored as the integral address.
        setIntegral(appDomain.getPointsDomain());
        setActivityDomain(appDomain.getActivityDomain());
        setSportDomain(appDomain.getSportDomain());
        setH5Url(appDomain.getH5Domain());
        setStoreDomain(appDomain.getStoreDomain());
        setGameDomain(appDomain.getGameDomain());
        // The theme domain is stored as the photodial address.
        setPhotodialDomain(appDomain.getThemeDomain());
        // The shop domain is stored as the H5 shop mall address.
        setShopDomain(appDomain.getShopDomain());
        setGatewayDomain(appDomain.getGatewayDomain());
    }

    /**
     * 设置watch模块短域名
     * @param context
     * @param url 短域名
     */
    private static void setWatchDomain(Context context, String url) {
        // TextUtils.isEmpty is true for both null and "", so either value skips the update and
        // keeps the earlier base URL.
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setDefaultUrl服务器地址失败:url为empty!");
            return;
        }
        // Two separate holders receive the same URL: the ServerConfig class and the HttpManager
        // instance for this context.
        com.evmerel.secureunisignon.common.net.ServerConfig.setServerUrl(url);
        HttpManager.getInstance(context).setBaseUrl(url);
    }

    /**
     * 设置定位短域名
     * @param url
     */
    private static void setLocationDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setLocationUrl服务器地址失败:url为empty!");
            return;
        }
        // The location and school-guard addresses are set together, so they always change as a
        // pair.
        DomainManager.setLocationAddr(url);
        //学校守护地址与位置共用一个地址
        DomainManager.setSchoolGuardAddr(url);
    }

    /**
     * 设置聊天短域名
     * @param url
     */
    private static void setChatDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setChatUrl服务器地址失败:url为empty!");
            return;
        }
        DomainManager.setChatAddr(url);
    }

    /**
     * 设置积分短域名
     * @param url
     */
    private static void setIntegral(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setIntegral服务器地址失败:url为empty!");
            return;
        }
        DomainManager.setIntegralAddr(url);
    }

    /**
     * 设置运动短域名
     * @param url
     */
    private static void setSportDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setSportUrl服务器地址失败:url为empty!");
            return;
        }
        DomainManager.setSportAddr(url);
    }

    /**
     * 设置公用H5短域名
     * @param url
     */
    private static void setH5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setH5Url服务器地址失败:url为empty!");
            return;
        }
        DomainManager.setH5Url(url);
    }

    /**
     * 参数 设置充值商城短域名
     * @param url
     */
    private static void setStoreDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setStoreUrl服务器地址失败:url为empty!");
            return;
        }
        DomainManager.setStoreAddr(url);
    }

    /**
     * 设置活动短域名
     * @param url
     */
    private static void setActivityDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setActivity服务器地址失败:url为empty!");
            return;
        }
        DomainManager.setActivityAddr(url);
    }

    /**
     * 设置主短域名
     * @param url
     */
    private static void setServerDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setDomainServer服务器地址失败:url为empty!");
            return;
        }
        // Unlike setWatchDomain, this setter updates only DomainManager and leaves the HTTP client
        // base URL untouched.
        DomainManager.setServerUrl(url);
    }

    /**
     * 设置游戏短域名
     * @param url
     */
    private static void setGameDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setGameUrl服务器地址失败：URL为empty!");
            return;
        }
        DomainManager.setGameAddr(url);
    }

    /**
     * 设置表盘短域名
     * @param url
     */
    private static void setPhotodialDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "设置setPhotodialUrl 服务器地址失败 url为空");
            return;
        }
        DomainManager.setPhotodialAddr(url);
    }

    /**
     * 设置商城短域名
     * @param url
     */
    private static void setShopDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "setH5ShopMallUrl服务器地址失败 url为空");
            return;
        }
        // The getter used is getShopDomain, but the value lands in DomainManager's H5 shop mall
        // slot.
        DomainManager.setH5ShopMallAddr(url);
    }

    /**
     * 设置网关短域名
     * @param url
     */
    private static void setGatewayDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "setGatewayUrl服务器地址失败 url为空");
            return;
        }
        // The gateway URL gets the same empty check as the other setters, so an empty value keeps
        // the last gateway address.
        DomainManager.setGatewayAddr(url);
    }
}
