/*
 * Carries the base address of each app-level service (gateway, game, watch, chat, shop and the
 * rest) as a plain string, one field per service with a getter and setter. DomainInfo holds one of
 * these next to its ImDomain and SsoDomain groups, and DomainEntity has a column for each of these
 * twelve fields. Setters store what they are given, null included, with no format check. Getters
 * return the field as is; getThemeDomain is the one exception.
 */
package com.brirevan.component.api.appsetting.bean.bean.appconfig;

public class AppDomain {
    private String gatewayDomain;
    private String gameDomain;
    private String watchDomain;
    private String chatDomain;
    private String locationDomain;
    private String pointsDomain;
    private String activityDomain;
    private String h5Domain;
    private String sportDomain;
    private String storeDomain;
    private String themeDomain;
    private String shopDomain;

    public String getGatewayDomain() {
        return gatewayDomain;
    }

    public void setGatewayDomain(String gatewayDomain) {
        this.gatewayDomain = gatewayDomain;
    }

    public String getGameDomain() {
        return gameDomain;
    }

    public void setGameDomain(String gameDomain) {
        this.gameDomain = gameDomain;
    }

    public String getWatchDomain() {
        return watchDomain;
    }

    public void setWatchDomain(String watchDomain) {
        this.watchDomain = watchDomain;
    }

    public String getChatDomain() {
        return chatDomain;
    }

    public void setChatDomain(String chatDomain) {
        this.chatDomain = chatDomain;
    }

    public String getLocationDomain() {
        return locationDomain;
    }

    public void setLocationDomain(String locationDomain) {
        this.locationDomain = locationDomain;
    }

    public String getPointsDomain() {
        return pointsDomain;
    }

    public void setPointsDomain(String pointsDomain) {
        this.pointsDomain = pointsDomain;
    }

    public String getActivityDomain() {
        return activityDomain;
    }

    public void setActivityDomain(String activityDomain) {
        this.activityDomain = activityDomain;
    }

    public String getH5Domain() {
        return h5Domain;
    }

    public void setH5Domain(String h5Domain) {
        this.h5Domain = h5Domain;
    }

    public String getSportDomain() {
        return sportDomain;
    }

    public void setSportDomain(String sportDomain) {
        this.sportDomain = sportDomain;
    }

    public String getStoreDomain() {
        return storeDomain;
    }

    public void setStoreDomain(String storeDomain) {
        this.storeDomain = storeDomain;
    }

    /**
     * Never returns null: an unset or null theme address comes back as an empty string. Every
     * other getter here hands back null when its field was never set, so callers must null-check
     * those.
     */
    public String getThemeDomain() {
        return themeDomain == null ? "" : themeDomain;
    }

    public void setThemeDomain(String themeDomain) {
        this.themeDomain = themeDomain;
    }

    public String getShopDomain() {
        return shopDomain;
    }

    public void setShopDomain(String shopDomain) {
        this.shopDomain = shopDomain;
    }

    /**
     * Prints all twelve fields in a fixed order, from watchDomain to gatewayDomain, with unset
     * values shown as null. It reads themeDomain directly rather than through its getter, so a
     * missing theme address prints as null here even though getThemeDomain would return an empty
     * string.
     */
    @Override
    public String toString() {
        return "AppDomain{" +
                "watchDomain='" + watchDomain + '\'' +
                ", chatDomain='" + chatDomain + '\'' +
                ", locationDomain='" + locationDomain + '\'' +
                ", pointsDomain='" + pointsDomain + '\'' +
                ", activityDomain='" + activityDomain + '\'' +
                ", h5Domain='" + h5Domain + '\'' +
                ", sportDomain='" + sportDomain + '\'' +
                ", storeDomain='" + storeDomain + '\'' +
                ", gameDomain='" + gameDomain + '\'' +
                ", themeDomain='" + themeDomain + '\'' +
                ", shopDomain='" + shopDomain + '\'' +
                ", gatewayDomain='" + gatewayDomain + '\'' +
                '}';
    }
}
