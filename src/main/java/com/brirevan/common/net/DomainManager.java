/*
 * Holds the base URL for each backend service in static fields that start with built-in defaults
 * and can be replaced at runtime through the setters. Each getter returns whatever was last set,
 * so a change is seen process-wide by all later callers, and a value read before its setter runs
 * is the default. Only setH5Url and setGatewayAddr do more than assign: the first may ignore its
 * argument in favour of a hand-entered domain, and the second logs the new address.
 */
package com.brirevan.common.net;

import com.brirevan.component.api.h5.H5Config;
import com.brirevan.log.LogUtil;

public class DomainManager {
    /**
     * Most defaults carry no trailing slash, unlike abroadFeedbackAddr, photodialAddr and
     * h5ShopMallAddr, so code joining paths to these fields must add the separator itself for most
     * of them but not for those three.
     */
    private static String serverUrl = "https://www.vendor.example";
    private static String h5Url = "https://static.vendor.example";

    private static String advertiseAddr = "https://ads.partner.example";

    private static String gatewayAddr = "https://api.vendor.example";
    private static String chatAddr = "https://chat.vendor.example";
    private static String storeAddr = "https://store.vendor.example";
    private static String locationAddr = "https://location.vendor.example";
    private static String sportAddr = "https://sport.vendor.example";
    private static String integralAddr = "https://points.vendor.example";
    private static String abroadFeedbackAddr = "https://dev.vendor.example/smartwatch/";
    private static String activityAddr = "https://act.vendor.example";
    private static String gameAddr = "https://game.vendor.example";
    private static String h5GreyUrl = "https://dev.vendor.example";

    private static String outsidersAddr = "https://developer.vendor.example";

    private static String photodialAddr = "https://theme.vendor.example/themestore/";
    private static String h5ShopMallAddr = "https://mall.shop.example/";//h5商城域名地址

    /**
     * Starts equal to locationAddr but is a separate field, so setLocationAddr does not change it.
     */
    private static String schoolGuardAddr = "https://location.vendor.example";


    public static String getOutsidersAddr() {
        return outsidersAddr;
    }

    /**
     * Assigns without any check; a null or empty value is stored and returned as is by the getter.
     */
    public static void setOutsidersAddr(String outsidersAddr) {
        DomainManager.outsidersAddr = outsidersAddr;
    }

    public static String getAdvertiseAddr() {
        return advertiseAddr;
    }

    public static void setAdvertiseAddr(String advertiseAddr) {
        DomainManager.advertiseAddr = advertiseAddr;
    }

    public static String getAbroadFeedbackAddr() {
        return abroadFeedbackAddr;
    }

    public static void setAbroadFeedbackAddr(String abroadFeedbackAddr) {
        DomainManager.abroadFeedbackAddr = abroadFeedbackAddr;
    }

    public static String getGameAddr() {
        return gameAddr;
    }

    public static void setGameAddr(String gameAddr) {
        DomainManager.gameAddr = gameAddr;
    }

    public static String getChatAddr() {
        return chatAddr;
    }

    public static void setChatAddr(String chatAddr) {
        DomainManager.chatAddr = chatAddr;
    }

    public static String getStoreAddr() {
        return storeAddr;
    }

    public static void setStoreAddr(String storeAddr) {
        DomainManager.storeAddr = storeAddr;
    }

    public static String getLocationAddr() {
        return locationAddr;
    }

    public static void setLocationAddr(String locationAddr) {
        DomainManager.locationAddr = locationAddr;
    }

    public static String getSportAddr() {
        return sportAddr;
    }

    public static void setSportAddr(String sportAddr) {
        DomainManager.sportAddr = sportAddr;
    }

    public static String getIntegralAddr() {
        return integralAddr;
    }

    public static void setIntegralAddr(String integralAddr) {
        DomainManager.integralAddr = integralAddr;
    }

    public static String getSchoolGuardAddr() {
        return schoolGuardAddr;
    }

    public static void setSchoolGuardAddr(String schoolGuardAddr) {
        DomainManager.schoolGuardAddr = schoolGuardAddr;
    }

    /**
     * Changes only serverUrl; h5Url and the other addresses stay as they were.
     */
    public static void setServerUrl(String serverUrl) {
        DomainManager.serverUrl = serverUrl;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getH5Url() {
        return h5Url;
    }

    public static void setH5Url(String h5Url) {
        // When H5Config reports that the server's domain is in use the argument is stored;
        // otherwise the argument is dropped and the hand-entered domain from H5Config is stored,
        // so while isServerDomain is false every call sets the same hand-entered value whatever is
        // passed in.
        if (H5Config.isServerDomain()) {
            LogUtil.i("使用服务器h5域名");
            DomainManager.h5Url = h5Url;
        } else {
            LogUtil.d("使用手动输入的h5域名");
            DomainManager.h5Url = H5Config.getHandInputDomain();
            LogUtil.d("setH5url得到的地址是：" + DomainManager.h5Url);
        }
    }

    public static String getActivityAddr() {
        return activityAddr;
    }

    public static void setActivityAddr(String activityAddr) {
        DomainManager.activityAddr = activityAddr;
    }

    public static String getH5GreyUrl() {
        return h5GreyUrl;
    }

    public static void setH5GreyUrl(String h5GreyUrl) {
        DomainManager.h5GreyUrl = h5GreyUrl;
    }

    public static String getPhotodialAddr() {
        return photodialAddr;
    }

    public static void setPhotodialAddr(String photodialAddr) {
        DomainManager.photodialAddr = photodialAddr;
    }


    public static String getH5ShopMallAddr() {
        return h5ShopMallAddr;
    }

    public static void setH5ShopMallAddr(String h5ShopMallAddr) {
        DomainManager.h5ShopMallAddr = h5ShopMallAddr;
    }

    public static String getGatewayAddr() {
        return gatewayAddr;
    }

    public static void setGatewayAddr(String gatewayAddr) {
        DomainManager.gatewayAddr = gatewayAddr;
        LogUtil.i("setGatewayAddr", "setGatewayAddr: " + gatewayAddr);
    }
}
