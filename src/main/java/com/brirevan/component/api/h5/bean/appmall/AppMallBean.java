/*
 * Carries a watch's app store settings as plain accessors with no logic: auto-update,
 * download-permission and child-allow switches, a parent account id and a user app level.
 */
package com.brirevan.component.api.h5.bean.appmall;

/**
 * 应用商店设置bean
 */

public class AppMallBean {


    private String watchId;
    /**
     * The switches and the level are boxed Integers, so null can mark a value that was never set.
     * DbAppMall instead stores its switches as primitive ints.
     */
    private Integer autoUpdateSwitch; //自动更新
    private Integer downChannelSwitch; //下载权限
    private Integer watchAllowSwitch; //孩子开关
    private String accountId;//家长账号
    private Integer userAppLevel;//用户初级应用权限

    /**
     * An explicit no-argument constructor that leaves every field null.
     */
    public AppMallBean(){

    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Integer getAutoUpdateSwitch() {
        return autoUpdateSwitch;
    }

    public void setAutoUpdateSwitch(Integer autoUpdateSwitch) {
        this.autoUpdateSwitch = autoUpdateSwitch;
    }

    public Integer getDownChannelSwitch() {
        return downChannelSwitch;
    }

    public void setDownChannelSwitch(Integer downChannelSwitch) {
        this.downChannelSwitch = downChannelSwitch;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getWatchAllowSwitch() {
        return watchAllowSwitch;
    }

    public void setWatchAllowSwitch(Integer watchAllowSwitch) {
        this.watchAllowSwitch = watchAllowSwitch;
    }

    public void setUserAppLevel(Integer userAppLevel) {
        this.userAppLevel = userAppLevel;
    }

    public Integer getUserAppLevel() {
        return userAppLevel;
    }

    @Override
    public String toString() {
        // Integer fields print bare, so an unset one shows as null, while watchId and accountId
        // are wrapped in single quotes.
        return "AppMallBean{" +
                "watchId='" + watchId + '\'' +
                ", autoUpdateSwitch=" + autoUpdateSwitch +
                ", downChannelSwitch=" + downChannelSwitch +
                ", watchAllowSwitch=" + watchAllowSwitch +
                ", accountId='" + accountId + '\'' +
                ", userAppLevel=" + userAppLevel +
                '}';
    }
}
