/*
 * Maps one row of the dialog table, which holds per-dialog settings. These are type, title, watch
 * count, owning account, text length limit, expression package URL and uuid, voice recording time
 * and type, and member and group count limits. Several columns declare defaults at table level,
 * and recordTime is also normalised in code so that 0 never reaches callers. Only accountId,
 * expressionUrl and expressionUuid have getters that replace null with an empty string; title and
 * the boxed counts come back as stored.
 */
package com.brirevan.wechat.model.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.wechat.common.DialogConstants;

@DatabaseTable(tableName = "dialog")
public class Dialog {
    /**
     * Int constants grouped in an interface; dialogType itself is annotated with
     * DialogConstants.DialogType, not with this interface.
     */
    public interface Type {
        int UNKONWN = 0;

        int FAMILY_CHAT = 1;  // 亲情群
    }

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * Unique on its own, so the table holds at most one row per dialogId regardless of accountId.
     */
    @DatabaseField(unique = true)
    private Long dialogId;

    @DialogConstants.DialogType
    @DatabaseField
    private Integer dialogType;

    @DatabaseField
    private String title;

    @DatabaseField
    private int watchCount;

    @DatabaseField
    private String accountId;

    /**
     * The default of 2000 is declared for the column; the getter returns the int field as it is,
     * which is 0 on an object built in code and never set.
     */
    @DatabaseField(defaultValue = "2000")
    private int textMaxByte;//最大支持的汉字个数

    @DatabaseField
    private String expressionUrl;

    @DatabaseField
    private String expressionUuid;

    /**
     * The column default is 30, but getRecordTime and setRecordTime both map 0 to 60:
     * setRecordTime(0) stores 60, a row read with 0 reports 60, and any other value such as 45
     * passes through unchanged.
     */
    @DatabaseField(defaultValue = "30")
    private int recordTime;

    @DatabaseField(defaultValue = "1")
    private int recordVoiceType;

    /**
     * Boxed Integer with a column default of 99; the getter returns the field as stored, so it can
     * be null on an object built in code.
     */
    @DatabaseField(defaultValue = "99")
    private Integer maxMemberCount; //最大群成员数

    @DatabaseField(defaultValue = "1000")
    private Integer maxGroupCount;//用户最大加群数

    @DatabaseField(defaultValue = "1000")
    private Integer maxCreateGroupCount;//用户最大建群数

    public String getAccountId() {
        return accountId == null ? "" : accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getRecordTime() {
        return recordTime == 0 ? 60 : recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime == 0 ? 60 : recordTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getDialogId() {
        return dialogId;
    }

    public void setDialogId(Long dialogId) {
        this.dialogId = dialogId;
    }

    public Integer getDialogType() {
        return dialogType;
    }

    public void setDialogType(@DialogConstants.DialogType Integer dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * Unlike getAccountId, returns null when no title was set.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getTextMaxByte() {
        return textMaxByte;
    }

    public void setTextMaxByte(int textMaxByte) {
        this.textMaxByte = textMaxByte;
    }

    public int getRecordVoiceType() {
        return recordVoiceType;
    }

    public void setRecordVoiceType(int recordVoiceType) {
        this.recordVoiceType = recordVoiceType;
    }

    public String getExpressionUrl() {
        return expressionUrl == null ? "" : expressionUrl;
    }

    public void setExpressionUrl(String expressionUrl) {
        this.expressionUrl = expressionUrl;
    }

    public String getExpressionUuid() {
        return expressionUuid == null ? "" : expressionUuid;
    }

    public void setExpressionUuid(String expressionUuid) {
        this.expressionUuid = expressionUuid;
    }

    public Integer getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(Integer maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public Integer getMaxGroupCount() {
        return maxGroupCount;
    }

    public void setMaxGroupCount(Integer maxGroupCount) {
        this.maxGroupCount = maxGroupCount;
    }

    public Integer getMaxCreateGroupCount() {
        return maxCreateGroupCount;
    }

    public void setMaxCreateGroupCount(Integer maxCreateGroupCount) {
        this.maxCreateGroupCount = maxCreateGroupCount;
    }

    @Override
    public String toString() {
        // Prints raw fields, so recordTime appears as stored, e.g. 0, even though getRecordTime
        // would report 60 for it.
        return "{" +
                "\"Dialog\":{" +
                "\"id\":" + id +
                ",\"dialogId\":" + dialogId +
                ",\"accountId\":\"" + accountId + '\"' +
                ",\"dialogType\":" + dialogType +
                ",\"title\":\"" + title + '\"' +
                ",\"watchCount\":" + watchCount +
                ",\"textMaxByte\":" + textMaxByte +
                ",\"recordVoiceType\":" + recordVoiceType +
                ",\"expressionUrl\":\"" + expressionUrl + '\"' +
                ",\"expressionUuid\":\"" + expressionUuid + '\"' +
                ",\"recordTime\":" + recordTime +
                ",\"maxMemberCount\":" + maxMemberCount + "," +
                "\"maxGroupCount\":" + maxGroupCount + "," +
                "\"maxCreateGroupCount\":" + maxCreateGroupCount +
                '}' +
                '}';
    }
}
