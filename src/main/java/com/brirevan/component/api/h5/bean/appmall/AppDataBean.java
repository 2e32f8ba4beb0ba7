/*
 * Holds the state of one app on a watch as the app store sees it: package name, installed and
 * pushed version codes, install status, download type, allowed operation, update and install
 * dates, app id and a shard id. Fields are set and read only through plain accessors with no
 * checks. toString builds a JSON-shaped string by concatenation, which callers can log or pass
 * along as text.
 */
package com.brirevan.component.api.h5.bean.appmall;

import java.util.Date;

/**
 * 应用商店app状态bean
 */

public class AppDataBean {

    private String watchId;
    private String packageName;//        app包名
    private String versionCode;//        app版本号
    /**
     * A primitive, so an instance that was never given a status reads 0. The same holds for
     * downType, allowOperate and appId.
     */
    private int status;                        //app安装状态
    private String pushVersionCode;//    推送版本号
    private int downType;                    //下载类型
    private int allowOperate;                //app操作
    /**
     * Both Date fields are kept by reference, so the getter returns the same instance the setter
     * received.
     */
    private Date updateDate;                //更新时间
    private Date installDate;                //安装时间
    private int appId; //应用ID
    private String shardId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPushVersionCode() {
        return pushVersionCode;
    }

    public void setPushVersionCode(String pushVersionCode) {
        this.pushVersionCode = pushVersionCode;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public int getAllowOperate() {
        return allowOperate;
    }

    public void setAllowOperate(int allowOperate) {
        this.allowOperate = allowOperate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Date getInstallDate() {
        return installDate;
    }

    public void setInstallDate(Date installDate) {
        this.installDate = installDate;
    }

    public String getShardId() {
        return shardId;
    }

    public void setShardId(String shardId) {
        this.shardId = shardId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {

        // Strings and dates are wrapped in double quotes, while the ints are written bare; for
        // example, status 2 becomes "status":2. Values are inserted as they are, so a null String
        // appears as "null" in quotes and a Date uses its default toString form.
        return "{\"AppDataBean\":{\"watchId\":\"" + watchId +
                "\",\"packageName\":\"" + packageName +
                "\",\"versionCode\":\"" + versionCode +
                "\",\"status\":" + status +
                ",\"pushVersionCode\":\"" + pushVersionCode +
                "\",\"downType\":" + downType +
                ",\"allowOperate\":" + allowOperate +
                ",\"updateDate\":\"" + updateDate +
                "\",\"installDate\":\"" + installDate +
                "\",\"appId\":" + appId +
                ",\"shardId\":\"" + shardId +
                "\"}}";
    }
}
