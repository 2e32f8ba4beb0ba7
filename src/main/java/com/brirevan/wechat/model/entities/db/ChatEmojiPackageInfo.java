/*
 * Maps one row of the chat_emoji_package_info table. For an expression package uuid and a watch
 * model it records a download URL, a save path and a load path prefix. It is a plain holder: every
 * String getter returns an empty string instead of null, so the generated id is the only value
 * that can come back null.
 */
package com.brirevan.wechat.model.entities.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "chat_emoji_package_info")
public class ChatEmojiPackageInfo {
    /**
     * Filled by the database on insert; null on an object that was never stored.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(uniqueCombo = true)
    private String expressionUuid;

    @DatabaseField
    private String emojiDownloadUrl;

    /**
     * Forms a unique pair with expressionUuid, so the same package uuid can be stored once per
     * watch model, e.g. one row for each of two models.
     */
    @DatabaseField(uniqueCombo = true)
    private String watchModel;

    @DatabaseField
    private String emojiSavePath;

    @DatabaseField
    private String emojiLoadPathPrefix;

    public Integer getId() {
        return id;
    }

    public void setId(Integer mId) {
        this.id = mId;
    }

    public String getExpressionUuid() {
        return expressionUuid == null ? "" : expressionUuid;
    }

    public void setExpressionUuid(String expressionUuid) {
        this.expressionUuid = expressionUuid;
    }

    public String getWatchModel() {
        return watchModel == null ? "" : watchModel;
    }

    public void setWatchModel(String watchModel) {
        this.watchModel = watchModel;
    }

    public String getEmojiSavePath() {
        return emojiSavePath == null ? "" : emojiSavePath;
    }

    public void setEmojiSavePath(String emojiSavePath) {
        this.emojiSavePath = emojiSavePath;
    }

    public String getEmojiDownloadUrl() {
        return emojiDownloadUrl == null ? "" : emojiDownloadUrl;
    }

    public void setEmojiDownloadUrl(String emojiDownloadUrl) {
        this.emojiDownloadUrl = emojiDownloadUrl;
    }

    public String getEmojiLoadPathPrefix() {
        return emojiLoadPathPrefix == null ? "" : emojiLoadPathPrefix;
    }

    public void setEmojiLoadPathPrefix(String emojiLoadPathPrefix) {
        this.emojiLoadPathPrefix = emojiLoadPathPrefix;
    }

    @Override
    public String toString() {
        // Uses the raw fields, so unset strings show as null in quotes rather than the empty
        // string the getters return.
        return "{" +
                "\"ChatEmojiPackageInfo\":{" +
                "\"id\":" + id +
                ",\"expressionUuid\":\"" + expressionUuid + '\"' +
                ",\"emojiDownloadUrl\":\"" + emojiDownloadUrl + '\"' +
                ",\"watchModel\":\"" + watchModel + '\"' +
                ",\"emojiSavePath\":\"" + emojiSavePath + '\"' +
                ",\"emojiLoadPathPrefix\":\"" + emojiLoadPathPrefix + '\"' +
                '}' +
                '}';
    }
}
