/*
 * Stores one domain set as a single ORMLite row in the domain_entity table, with a generated id, a
 * unique domainId, a name and one text column per service address. The app, IM and SSO addresses
 * that DomainInfo keeps in three nested objects sit side by side here as flat columns. ORMLite
 * builds instances through the class's implicit no-arg constructor and fills the annotated fields
 * directly. Any added constructor therefore has to be accompanied by an explicit no-arg one.
 */
package com.brirevan.component.api.appsetting.bean.bean.appconfig;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "domain_entity")
public class DomainEntity {
    /**
     * The database assigns this key when the row is first inserted. It is an Integer rather than
     * an int so that an entity not yet stored can carry null here instead of a misleading 0.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * Declared unique in the table schema, so inserting a second row with a domainId that is
     * already stored is rejected by the database. To change an existing row, look it up and update
     * it rather than insert again.
     */
    @DatabaseField(unique = true)
    private String domainId;
    @DatabaseField
    private String name;

    /**
     * With no columnName given, ORMLite uses each field's name as its column name. Renaming any of
     * these fields, including imBakcupDomain, changes which column is read and written, so rows
     * already stored under the old name would no longer map.
     */
    @DatabaseField
    private String gatewayDomain;
    @DatabaseField
    private String gameDomain;

    @DatabaseField
    private String watchDomain;
    @DatabaseField
    private String chatDomain;
    @DatabaseField
    private String locationDomain;
    @DatabaseField
    private String pointsDomain;
    @DatabaseField
    private String activityDomain;
    /**
     * The SSO address is kept as a plain column here, whereas DomainInfo wraps it in its own
     * SsoDomain object.
     */
    @DatabaseField
    private String ssoDomain;
    @DatabaseField
    private String h5Domain;
    @DatabaseField
    private String sportDomain;
    @DatabaseField
    private String storeDomain;
    /**
     * The four IM columns match ImDomain's fields, except that ImDomain spells its backup field
     * imBackupDomain. Any copy between the two has to pair that field explicitly rather than rely
     * on matching names.
     */
    @DatabaseField
    private String imJoinDomain;
    @DatabaseField
    private String imJoinGreyDomain;
    @DatabaseField
    private String imBakcupDomain;
    @DatabaseField
    private String imGreyBackupDomain;
    @DatabaseField
    private String themeDomain;
    @DatabaseField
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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getSsoDomain() {
        return ssoDomain;
    }

    public void setSsoDomain(String ssoDomain) {
        this.ssoDomain = ssoDomain;
    }

    public String getSportDomain() {
        return sportDomain;
    }

    public void setSportDomain(String sportDomain) {
        this.sportDomain = sportDomain;
    }

    public String getH5Domain() {
        return h5Domain;
    }

    public void setH5Domain(String h5Domain) {
        this.h5Domain = h5Domain;
    }

    public void setStoreDomain(String storeDomain) {
        this.storeDomain = storeDomain;
    }

    public String getStoreDomain() {
        return storeDomain;
    }

    public String getImJoinDomain() {
        return imJoinDomain;
    }

    public void setImJoinDomain(String imJoinDomain) {
        this.imJoinDomain = imJoinDomain;
    }

    public String getImJoinGreyDomain() {
        return imJoinGreyDomain;
    }

    public void setImJoinGreyDomain(String imJoinGreyDomain) {
        this.imJoinGreyDomain = imJoinGreyDomain;
    }

    public String getImBakcupDomain() {
        return imBakcupDomain;
    }

    public void setImBakcupDomain(String imBakcupDomain) {
        this.imBakcupDomain = imBakcupDomain;
    }

    public String getImGreyBackupDomain() {
        return imGreyBackupDomain;
    }

    public void setImGreyBackupDomain(String imGreyBackupDomain) {
        this.imGreyBackupDomain = imGreyBackupDomain;
    }

    /**
     * Same null-to-empty rule as AppDomain.getThemeDomain: a row whose theme column is null reads
     * back as an empty string, while every other column getter returns null.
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
     * Lists every persisted column, id first, which makes it useful for logging a stored row. Null
     * columns print as null, and themeDomain is printed from the raw field, so it also shows null
     * rather than the getter's empty string.
     */
    @Override
    public String toString() {
        return "DomainEntity{" +
                "id=" + id +
                ", domainId='" + domainId + '\'' +
                ", name='" + name + '\'' +
                ", watchDomain='" + watchDomain + '\'' +
                ", chatDomain='" + chatDomain + '\'' +
                ", locationDomain='" + locationDomain + '\'' +
                ", pointsDomain='" + pointsDomain + '\'' +
                ", activityDomain='" + activityDomain + '\'' +
                ", ssoDomain='" + ssoDomain + '\'' +
                ", h5Domain='" + h5Domain + '\'' +
                ", sportDomain='" + sportDomain + '\'' +
                ", storeDomain='" + storeDomain + '\'' +
                ", imJoinDomain='" + imJoinDomain + '\'' +
                ", imJoinGreyDomain='" + imJoinGreyDomain + '\'' +
                ", imBakcupDomain='" + imBakcupDomain + '\'' +
                ", imGreyBackupDomain='" + imGreyBackupDomain + '\'' +
                ", gameDomain='" + gameDomain + '\'' +
                ", themeDomain='" + themeDomain + '\'' +
                ", shopDomain='" + shopDomain + '\'' +
                ", gatewayDomain='" + gatewayDomain + '\'' +
                '}';
    }
}
