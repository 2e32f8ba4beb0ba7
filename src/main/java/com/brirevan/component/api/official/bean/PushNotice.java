/*
 * ORMLite entity mapped to the push_notice table, holding home-page notices and official-account
 * messages. Each DatabaseField becomes a column named after its field. Rows are told apart by the
 * generated id and by the unique pushId. Apart from the getters and setters, the class only has a
 * toString that lists every persisted field.
 */
package com.brirevan.component.api.official.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 首页公告+公众号消息中心
 */

@DatabaseTable(tableName = "push_notice")
public class PushNotice {

    /**
     * generatedId has the database assign this key on insert. It is Integer rather than int so a
     * new, unsaved object can hold null until the row is created.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * The unique constraint makes inserting a second row with the same pushId fail, so pushId can
     * serve as a lookup key alongside the generated id.
     */
    @DatabaseField(unique = true)
    private String pushId;

    @DatabaseField
    private String url;

    /**
     * An int column, so it reads as 0 when never set.
     */
    @DatabaseField
    private int type;

    @DatabaseField
    private String activityId;

    @DatabaseField
    private String watchId;

    @DatabaseField
    private String title;

    @DatabaseField
    private String content;

    @DatabaseField
    private String mobileId;

    /**
     * ORMLite reads and writes fields directly by default, so the setter being named setIsCheck
     * does not affect what is stored.
     */
    @DatabaseField
    private boolean isCheck;



    /**
     * Stored as a raw long; its unit and meaning are set by whoever fills it.
     */
    @DatabaseField
    private long createTime;

    @DatabaseField
    private String androidVcName;

    /**
     * Defaults to false on a newly built object, so a notice counts as unread unless it is set
     * otherwise.
     */
    @DatabaseField
    private boolean isRead;

    @DatabaseField
    private String urlText;

    /**
     * Kept as a single string; any list format inside it is decided by the code that fills it.
     */
    @DatabaseField
    private String devices;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getAndroidVcName() {
        return androidVcName;
    }

    public void setAndroidVcName(String androidVcName) {
        this.androidVcName = androidVcName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * Null until the row has been inserted and the database has assigned the key.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getUrlText() {
        return urlText;
    }

    public void setUrlText(String urlText) {
        this.urlText = urlText;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        // Joins every persisted field, with string values in single quotes. A null pushId prints
        // as pushId='null', and an unset type prints as type=0.
        return "PushNotice{" +
                "id=" + id +
                ", pushId='" + pushId + '\'' +
                ", url='" + url + '\'' +
                ", type=" + type +
                ", activityId='" + activityId + '\'' +
                ", watchId='" + watchId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", mobileId='" + mobileId + '\'' +
                ", isCheck=" + isCheck +
                ", createTime=" + createTime +
                ", androidVcName='" + androidVcName + '\'' +
                ", isRead=" + isRead +
                ", urlText='" + urlText + '\'' +
                ", devices='" + devices + '\'' +
                '}';
    }
}
