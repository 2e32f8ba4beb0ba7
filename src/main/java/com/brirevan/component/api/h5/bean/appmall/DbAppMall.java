/*
 * Maps a watch's app store settings onto the ORMLite table app_mall_bean, one row per instance,
 * with each annotated field stored as a column. ORMLite reads and writes the fields through the
 * implicit no-argument constructor, and toString delegates to JsonUtil.
 */
package com.brirevan.component.api.h5.bean.appmall;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.watch.util.JsonUtil;

/**
 * 应用商店设置bean
 */
@DatabaseTable(tableName = "app_mall_bean")
public class DbAppMall {
    /**
     * With generatedId set, ORMLite lets the database assign this key when a row is created and
     * writes it back into the field, so new rows should leave it null.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String watchId;
    /**
     * The three switches are primitive ints, so an unset switch is stored as 0, never null.
     * userAppLevel stays a nullable Integer.
     */
    @DatabaseField
    private int autoUpdateSwitch; //自动更新
    @DatabaseField
    private int downChannelSwitch; //下载权限
    @DatabaseField
    private int watchAllowSwitch; //孩子开关
    @DatabaseField
    private String accountId;//家长账号
    @DatabaseField
    private Integer userAppLevel;//用户初级应用权限

    public Integer getUserAppLevel() {
        return userAppLevel;
    }

    public void setUserAppLevel(Integer userAppLevel) {
        this.userAppLevel = userAppLevel;
    }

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

    public int getAutoUpdateSwitch() {
        return autoUpdateSwitch;
    }

    public void setAutoUpdateSwitch(int autoUpdateSwitch) {
        this.autoUpdateSwitch = autoUpdateSwitch;
    }

    public int getDownChannelSwitch() {
        return downChannelSwitch;
    }

    public void setDownChannelSwitch(int downChannelSwitch) {
        this.downChannelSwitch = downChannelSwitch;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * The int field is boxed on return, and the setter unboxes its argument, so passing null
     * throws NullPointerException.
     */
    public Integer getWatchAllowSwitch() {
        return watchAllowSwitch;
    }

    public void setWatchAllowSwitch(Integer watchAllowSwitch) {
        this.watchAllowSwitch = watchAllowSwitch;
    }

    @Override
    public String toString() {
        return JsonUtil.toJSON(this);
    }
}
