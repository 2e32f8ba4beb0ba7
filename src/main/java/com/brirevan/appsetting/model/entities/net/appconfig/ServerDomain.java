/*
 * Plain data holder for a set of server host strings, one field per service, plus an id, a name
 * and two lists of IM backup hosts. Values enter only through setters and leave through getters.
 * The only logic is in getThemeDomain, which turns a null theme host into an empty string, and in
 * toString, which prints every field.
 */
package com.brirevan.appsetting.model.entities.net.appconfig;

import java.util.List;

/**
 * Every String and List field starts as null and id starts as 0 until its setter runs. Apart from
 * getThemeDomain, no getter substitutes a default, so callers must handle null hosts.
 */
public class ServerDomain {

	/**
	 * 手表域名
	 */
	private String watchDomain;
	/**
	 * 聊天域名
	 */
	private String chatDomain;
	/**
	 * 定位域名
	 */
	private String locationDomain;
	/**
	 * 积分域名
	 */
	private String pointsDomain;
	/**
	 * 活动域名
	 */
	private String activityDomain;

	/**
	 * 单点域名
	 */
	private String ssoDomain;

	/**
	 * h5Domain
	 */
	private String h5Domain;

	/**
	 * sportDomain
	 */
	private String sportDomain;

	/**
	 * h5 输入域名
	 */
	private String h5InputDomain;

	/**
	 * 游戏域名
	 */
	private String gameDomain;

	/**
	 * 商店域名
	 */
	private String storeDomain;

	/**
	 * IM加群域名（正式域名）
	 */
	private String imJoinDomain;
	/**
	 * IM加群域名（灰度域名）
	 */
	private String imJoinGreyDomain;

	/**
	 * 主题域名
	 */
	private String themeDomain;

	/**
	 * 购物域名
	 */
	private String shopDomain;

	/**
	 * 网关域名
	 */
	private String gatewayDomain;

	/**
	 * id
	 */
	private int id;

	/**
	 * 域名名称
	 */
	private String name;

	/**
	 * im备用域名列表
	 */
	private List<String> imBakcupDomainList;

	/**
	 * im灰度备用域名列表
	 */
	private List<String> imGreyBackupDomainList;

	public String getGatewayDomain() {
		return gatewayDomain;
	}

	public void setGatewayDomain(String gatewayDomain) {
		this.gatewayDomain = gatewayDomain;
	}

	public void setWatchDomain(String watchDomain) {
		this.watchDomain = watchDomain;
	}

	public void setChatDomain(String chatDomain) {
		this.chatDomain = chatDomain;
	}

	public void setLocationDomain(String locationDomain) {
		this.locationDomain = locationDomain;
	}

	public void setPointsDomain(String pointsDomain) {
		this.pointsDomain = pointsDomain;
	}

	public void setActivityDomain(String activityDomain) {
		this.activityDomain = activityDomain;
	}

	public void setSsoDomain(String ssoDomain) {
		this.ssoDomain = ssoDomain;
	}

	public void setH5Domain(String h5Domain) {
		this.h5Domain = h5Domain;
	}

	public void setSportDomain(String sportDomain) {
		this.sportDomain = sportDomain;
	}

	public void setStoreDomain(String storeDomain) {
		this.storeDomain = storeDomain;
	}

	public String getStoreDomain() {
		return storeDomain;
	}

	public void setImJoinDomain(String imJoinDomain) {
		this.imJoinDomain = imJoinDomain;
	}

	/**
	 * The grey IM join host is stored separately from imJoinDomain; setting one leaves the other
	 * unchanged.
	 */
	public void setImJoinGreyDomain(String imJoinGreyDomain) {
	    this.imJoinGreyDomain = imJoinGreyDomain;
	}

	/**
	 * id is a primitive int, so an object that never had setId called reports 0 rather than null.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list are visible through
	 * this object.
	 */
	public void setImBakcupDomainList(List<String> imBakcupDomainList) {
		this.imBakcupDomainList = imBakcupDomainList;
	}

	/**
	 * Same reference-keeping rule as imBakcupDomainList, applied to the grey backup list.
	 */
	public void setImGreyBackupDomainList(List<String> imGreyBackupDomainList) {
	    this.imGreyBackupDomainList = imGreyBackupDomainList;
	}

	public String getWatchDomain() {
		return watchDomain;
	}

	public String getChatDomain() {
		return chatDomain;
	}

	public String getLocationDomain() {
		return locationDomain;
	}

	public String getPointsDomain() {
		return pointsDomain;
	}

	public String getActivityDomain() {
		return activityDomain;
	}

	public String getSsoDomain() {
		return ssoDomain;
	}

	public String getH5Domain() {
		return h5Domain;
	}

	public String getSportDomain() {
		return sportDomain;
	}

	public String getImJoinDomain() {
		return imJoinDomain;
	}

	public String getImJoinGreyDomain() {
	    return imJoinGreyDomain;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGameDomain() {
		return gameDomain;
	}

	public void setGameDomain(String gameDomain) {
		this.gameDomain = gameDomain;
	}

	/**
	 * Returns the stored list itself, which may be null, so changes made by the caller alter this
	 * object's state.
	 */
	public List<String> getImBakcupDomainList() {
		return imBakcupDomainList;
	}

	public List<String> getImGreyBackupDomainList() {
	    return imGreyBackupDomainList;
	}

	public String getH5InputDomain() {
		return h5InputDomain;
	}

	public void setH5InputDomain(String h5InputDomain) {
		this.h5InputDomain = h5InputDomain;
	}

	/**
	 * Only this getter hides null. Example: on a fresh object getThemeDomain() returns "", while
	 * getShopDomain() returns null. Callers can therefore concatenate or compare the theme host
	 * without a null check.
	 */
	public String getThemeDomain() {
		//为空时返回空串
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
	 * Reads fields directly, not through getters, so an unset theme host prints as
	 * themeDomain='null' even though getThemeDomain returns an empty string. Each list prints
	 * through its own toString.
	 */
	@Override
	public String toString() {
		return "ServerDomain{" +
				"watchDomain='" + watchDomain + '\'' +
				", chatDomain='" + chatDomain + '\'' +
				", locationDomain='" + locationDomain + '\'' +
				", pointsDomain='" + pointsDomain + '\'' +
				", activityDomain='" + activityDomain + '\'' +
				", ssoDomain='" + ssoDomain + '\'' +
				", sportDomain='" + sportDomain + '\'' +
				", h5Domain='" + h5Domain + '\'' +
				", h5InputDomain='" + h5InputDomain + '\'' +
				", gameDomain='" + gameDomain + '\'' +
				", storeDomain='" + storeDomain + '\'' +
				", imJoinDomain='" + imJoinDomain + '\'' +
				", imJoinGreyDomain='" + imJoinGreyDomain + '\'' +
				", themeDomain='" + themeDomain + '\'' +
				", shopDomain='" + shopDomain + '\'' +
				", gatewayDomain='" + gatewayDomain + '\'' +
				", id=" + id +
				", name='" + name + '\'' +
				", imBakcupDomainList=" + imBakcupDomainList +
				", imGreyBackupDomainList=" + imGreyBackupDomainList +
				'}';
	}
}
