/*
 * Builds a fixed, in-memory app configuration with logging turned on and one domain set. That set
 * holds the base URLs of each service area, the IM gateway addresses with their standby lists
 * stored as JSON, and an SSO domain. createAppConfig wraps the result of createDomainInfo. Both
 * methods are static, keep no state between calls and create new objects each time.
 */
package com.brirevan.appsetting.debug.util;

import com.brirevan.common.Constants;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppConfigInfo;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.AppDomain;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.DomainInfo;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.ImDomain;
import com.brirevan.component.api.appsetting.bean.bean.appconfig.SsoDomain;
import com.brirevan.watch.util.JsonUtil;

/**
 * Description: 应用内置的debug配置数据源
 *
 */
public class BuiltInAppConfig {
    /**
     * Base URLs for each service area. All are passed to AppDomain unchanged except the theme URL,
     * which gets a path suffix added.
     */
    private static final String TEST_WATCH_DOMAIN = "https://watch.vendor.example";
    private static final String TEST_CHAT_DOMAIN = "https://chat.watch.vendor.example";
    private static final String TEST_ACTIVITY_DOMAIN = "https://act.vendor.example";
    private static final String TEST_LOCATION_DOMAIN = "https://location.watch.vendor.example";
    private static final String TEST_POINTS_DOMAIN = "https://points.vendor.example";
    private static final String TEST_H5_DOMAIN = "https://static.watch.vendor.example";
    private static final String TEST_STORE_DOMAIN = "https://store.watch.vendor.example";
    private static final String TEST_GAME_DOMAIN = "https://game.watch.vendor.example";
    private static final String TEST_THEME_DOMAIN = "https://theme.watch.vendor.example";
    private static final String TEST_SPORT_DOMAIN = "https://sport.watch.vendor.example";
    /**
     * This is the only base URL with a trailing slash, and it is stored exactly as written.
     */
    private static final String TEST_SHOP_DOMAIN = "https://oper.shopvendor.example/";
    private static final String TEST_GATEWAY_DOMAIN = "https://api.watch.vendor.example";

    /**
     * 内置域名配置
     *
     * @return
     */
    public static AppConfigInfo createAppConfig(){
        // A new config is built on every call, so a caller that changes it does not change what
        // other callers get.
        AppConfigInfo config = new AppConfigInfo();
        config.setLogOpen(true);
        config.setDomainInfo(createDomainInfo());
        return config;
    }

    /**
     * 创建替换域名
     *
     * @return
     */
    public static DomainInfo createDomainInfo(){
        DomainInfo domainInfo = new DomainInfo();
        // The name and id are fixed, so every call yields an entry with the same identity.
        domainInfo.setName("正式环境");
        domainInfo.setDomainId("1");
        AppDomain appDomain = new AppDomain();
        appDomain.setWatchDomain(TEST_WATCH_DOMAIN);
        appDomain.setChatDomain(TEST_CHAT_DOMAIN);
        appDomain.setActivityDomain(TEST_ACTIVITY_DOMAIN);
        appDomain.setLocationDomain(TEST_LOCATION_DOMAIN);
        appDomain.setPointsDomain(TEST_POINTS_DOMAIN);
        appDomain.setSportDomain(TEST_SPORT_DOMAIN);
        appDomain.setH5Domain(TEST_H5_DOMAIN);
        appDomain.setStoreDomain(TEST_STORE_DOMAIN);
        appDomain.setGameDomain(TEST_GAME_DOMAIN);
        // The only composed value: the theme host plus "/themestore/", so the stored theme domain
        // ends in "/themestore/" and has no double slash.
        appDomain.setThemeDomain(TEST_THEME_DOMAIN + "/themestore/");
        appDomain.setShopDomain(TEST_SHOP_DOMAIN);
        appDomain.setGatewayDomain(TEST_GATEWAY_DOMAIN);
        domainInfo.setAppDomain(appDomain);
        ImDomain imDomain = new ImDomain();
        // Primary IM gateways are host:port strings without a scheme, unlike the https URLs above.
        imDomain.setImJoinDomain("gw.im.vendor.example:8000");
        // The standby list from Constants.AddrIm is serialized with JsonUtil, so the backup field
        // holds JSON text rather than a single address.
        imDomain.setImBackupDomain(JsonUtil.toJSON(Constants.AddrIm.FORMAL_STANDBY));
        // The grey pair follows the same pattern as the primary pair: a host:port join address
        // plus a JSON-serialized standby list.
        imDomain.setImJoinGreyDomain("gw.beta.im.vendor.example:8000");
        imDomain.setImGreyBackupDomain(JsonUtil.toJSON(Constants.AddrIm.GRAY_STANDBY));
        domainInfo.setImDomain(imDomain);
        SsoDomain ssoDomain = new SsoDomain();
        // The SSO domain is read from SsoConfig each time this method runs, not fixed in this
        // class, so it follows whatever SsoConfig returns at that moment.
        ssoDomain.setSsoDomain(com.evmerel.secureunisignon.common.config.SsoConfig.getSsoDomain());
        domainInfo.setSsoDomain(ssoDomain);
        return domainInfo;
    }
}
