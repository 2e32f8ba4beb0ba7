/*
 * Serializable holder of three boolean update options: direct install, accepting traffic for the
 * download, and showing a download notification. Instances are built through either constructor or
 * the setters. toString renders them as JSON-shaped text.
 */
package com.brirevan.appsetting.model.entities.net.update;

import java.io.Serializable;

public class UpdateParam implements Serializable{
	/**
	 * 是否需要直接安装
	 */
	boolean isNeedDirectInstall;

	/**
	 * 是否接受流量下载
	 */
	boolean isAcceptTraffic;

	/**
	 * 是否显示下载通知
	 */
	boolean isShowLoadingNotification;

	/**
	 * Arguments run in the order install, traffic, notification; the third parameter,
	 * isShowDownloading, fills isShowLoadingNotification.
	 */
	public UpdateParam(boolean isNeedDirectInstall, boolean isAcceptTraffic, boolean isShowDownloading) {
		this.isNeedDirectInstall = isNeedDirectInstall;
		this.isAcceptTraffic = isAcceptTraffic;
		this.isShowLoadingNotification = isShowDownloading;
	}

	/**
	 * Leaves all three flags false.
	 */
	public UpdateParam() {
	}

	public boolean isNeedDirectInstall() {
		return isNeedDirectInstall;
	}

	public void setNeedDirectInstall(boolean needDirectInstall) {
		isNeedDirectInstall = needDirectInstall;
	}

	public boolean isAcceptTraffic() {
		return isAcceptTraffic;
	}

	public void setAcceptTraffic(boolean acceptTraffic) {
		isAcceptTraffic = acceptTraffic;
	}

	public boolean isShowLoadingNotification() {
		return isShowLoadingNotification;
	}

	public void setShowLoadingNotification(boolean showDownloading) {
		isShowLoadingNotification = showDownloading;
	}

	@Override
	public String toString() {
		// Builds the JSON text by hand. For example, new UpdateParam(true, false, true) gives
		// {"UpdateParam":{"isNeedDirectInstall":true,"isAcceptTraffic":false,"isShowLoadingNotification":true}}.
		return "{\"UpdateParam\":{"
				+ "\"isNeedDirectInstall\":"
				+ isNeedDirectInstall
				+ ",\"isAcceptTraffic\":"
				+ isAcceptTraffic
				+ ",\"isShowLoadingNotification\":"
				+ isShowLoadingNotification
				+ "}}";
	}
}
