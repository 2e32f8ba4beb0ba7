package com.brirevan.bigdata.report.db;

import android.content.ContentValues;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条埋点记录，保存在 XtcBehavior.db 的 behavior_record 表
 */
@DatabaseTable(tableName = "behavior_record")
public class DbRecord {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * 0 未上报
     */
    @DatabaseField
    private int status;

    @DatabaseField
    private int eventType;

    @DatabaseField
    private int priority;

    @DatabaseField
    private String functionName;

    @DatabaseField
    private String moduleName;

    @DatabaseField
    private String packageName;

    @DatabaseField
    private long trigTime;

    @DatabaseField
    private long duration;

    @DatabaseField
    private String sessionId;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String extend;

    public DbRecord() {
    }

    public DbRecord(ContentValues values) {
        this.status = getInt(values, "status");
        this.eventType = getInt(values, "eventType");
        this.priority = getInt(values, "priority");
        this.functionName = values.getAsString("functionName");
        this.moduleName = values.getAsString("moduleName");
        this.packageName = values.getAsString("packageName");
        this.trigTime = getLong(values, "trigTime");
        this.duration = getLong(values, "duration");
        this.sessionId = values.getAsString("sessionId");
        this.userId = values.getAsString("userId");
        this.extend = values.getAsString("extend");
    }

    private static int getInt(ContentValues values, String key) {
        Integer value = values.getAsInteger(key);
        return value == null ? 0 : value;
    }

    private static long getLong(ContentValues values, String key) {
        Long value = values.getAsLong(key);
        return value == null ? 0L : value;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getEventType() {
        return eventType;
    }

    public int getPriority() {
        return priority;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTrigTime() {
        return trigTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtend() {
        return extend;
    }

    @Override
    public String toString() {
        return "DbRecord{id=" + id + ", status=" + status + ", eventType=" + eventType
                + ", functionName='" + functionName + "', moduleName='" + moduleName
                + "', packageName='" + packageName + "', trigTime=" + trigTime
                + ", duration=" + duration + ", sessionId='" + sessionId + "', userId='" + userId
                + "', extend='" + extend + "'}";
    }
}
