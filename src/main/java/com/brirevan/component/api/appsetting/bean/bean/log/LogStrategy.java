/*
 * Persists one log-collection policy as a row of the ORMLite table "log_collet_strategy", one
 * column per annotated field. The database generates id on insert. The integer settings are plain
 * ints, so a new object holds 0 in each until a setter or a query fills it. uploadSingleDay alone
 * is a nullable Integer, and its getter turns null into 0. Three getters (enable status, file
 * limit, log level) box their int fields into Integer, so they never return null.
 */
package com.brirevan.component.api.appsetting.bean.bean.log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 日志收集策略
 */
@DatabaseTable(tableName = "log_collet_strategy")
public class LogStrategy {
    /**
     * 主键id
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 用户accountId
     */
    @DatabaseField
    private String accountId;

    /**
     * app的包名
     */
    @DatabaseField
    private String appPackage;

    /**
     * 日志开关状态
     */
    @DatabaseField
    private int enableStatus;

    /**
     * 日志文件大小上限
     */
    @DatabaseField
    private int fileLimit;

    /**
     * 日志级别
     */
    @DatabaseField
    private int logLevel;

    /**
     * 日志上传时间范围
     */
    @DatabaseField
    private int uploadDays;

    /**
     * 上传模式
     */
    @DatabaseField
    private int uploadMode;

    /**
     * 上传网络
     */
    @DatabaseField
    private int uploadNet;

    /**
     * 是否为单天上传日志
     */
    @DatabaseField
    private Integer uploadSingleDay;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * Autoboxes the int field, so callers get an Integer that is never null.
     */
    public Integer getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(int enableStatus) {
        this.enableStatus = enableStatus;
    }

    public Integer getFileLimit() {
        return fileLimit;
    }

    public void setFileLimit(int fileLimit) {
        this.fileLimit = fileLimit;
    }

    public Integer getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getUploadDays() {
        return uploadDays;
    }

    public void setUploadDays(int uploadDays) {
        this.uploadDays = uploadDays;
    }

    public int getUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    public int getUploadNet() {
        return uploadNet;
    }

    public void setUploadNet(int uploadNet) {
        this.uploadNet = uploadNet;
    }

    /**
     * The int return type forces the null check below, because unboxing a null Integer would
     * throw.
     */
    public int getUploadSingleDay() {
        // 未设置时按0处理，避免拆箱空指针
        return uploadSingleDay == null ? 0 : uploadSingleDay;
    }

    /**
     * Once set here the field can no longer be null; only a freshly built object or a row with a
     * null column leaves it unset.
     */
    public void setUploadSingleDay(int uploadSingleDay) {
        this.uploadSingleDay = uploadSingleDay;
    }


    @Override
    public String toString() {
        // Prints the raw uploadSingleDay, so an unset value shows as "null" here while
        // getUploadSingleDay() reports 0.
        return "LogStrategy{" +
                "id=" + id +
                ", accountId='" + accountId + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", enableStatus=" + enableStatus +
                ", fileLimit=" + fileLimit +
                ", logLevel=" + logLevel +
                ", uploadDays=" + uploadDays +
                ", uploadMode=" + uploadMode +
                ", uploadNet=" + uploadNet +
                ", uploadSingleDay=" + uploadSingleDay +
                '}';
    }
}
