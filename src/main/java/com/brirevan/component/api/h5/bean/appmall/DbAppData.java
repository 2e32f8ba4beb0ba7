package com.brirevan.component.api.h5.bean.appmall;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.Date;

/**
 * 手表上已安装应用的本地记录
 */
@DatabaseTable(tableName = "app_data")
public class DbAppData {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String watchId;
    @DatabaseField
    private String packageName;
    @DatabaseField
    private String versionCode;
    @DatabaseField
    private int status;
    @DatabaseField
    private String pushVersionCode;
    @DatabaseField
    private int downType;
    @DatabaseField
    private int allowOperate;
    @DatabaseField
    private Date updateDate;
    @DatabaseField
    private Date installDate;
    @DatabaseField
    private int appId;
    @DatabaseField
    private String shardId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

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

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getShardId() {
        return shardId;
    }

    public void setShardId(String shardId) {
        this.shardId = shardId;
    }

    @Override
    public String toString() {
        return "DbAppData{" +
                "id=" + id +
                ", watchId=" + watchId +
                ", packageName=" + packageName +
                ", versionCode=" + versionCode +
                ", status=" + status +
                ", pushVersionCode=" + pushVersionCode +
                ", downType=" + downType +
                ", allowOperate=" + allowOperate +
                ", updateDate=" + updateDate +
                ", installDate=" + installDate +
                ", appId=" + appId +
                ", shardId=" + shardId +
                '}';
    }
}
