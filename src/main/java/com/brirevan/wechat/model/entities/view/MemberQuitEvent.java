/*
 * Models a member-quit event for Jackson deserialization: a content string, a type, an account id
 * read from the JSON key "watchId", and a timestamp. The nested Content class maps the JSON key
 * "accountId" to oppositeAccountId and also holds a group id and two boxed numeric ids. In both
 * classes the String getters return an empty string for null, while the Long getters return null
 * as stored.
 */
package com.brirevan.wechat.model.entities.view;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * MQTT MemberQuitEvent 消息解析类
 *
 */
public class MemberQuitEvent {

    private String content;
    private int type;
    /**
     * Jackson reads and writes this field under the name "watchId", so the Java name and the JSON
     * name differ.
     */
    @JsonProperty("watchId")
    private String selfAccountId;
    private long timestamp;

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSelfAccountId() {
        return selfAccountId == null ? "" : selfAccountId;
    }

    public void setSelfAccountId(String selfAccountId) {
        this.selfAccountId = selfAccountId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "{\"MemberQuitEvent\":"
                + "{\"content\":\""
                + content
                + '\"'
                + ",\"type\":"
                + type
                + ",\"selfAccountId\":\""
                + selfAccountId
                + '\"'
                + ",\"timestamp\":"
                + timestamp
                + "}}";
    }

    /**
     * MQTT MemberQuitEvent 消息 content 的解析类
     *
     */
    public static class Content {

        /**
         * Bound to the JSON key "accountId", not to a key named oppositeAccountId.
         */
        @JsonProperty("accountId") private String oppositeAccountId;
        private String groupId;
        /**
         * These boxed Longs stay null when their keys are absent, and the getters return that
         * null, so callers must check before unboxing.
         */
        private Long imAccountId;
        private Long imDialogId;

        public String getOppositeAccountId() {
            return oppositeAccountId == null ? "" : oppositeAccountId;
        }

        public void setOppositeAccountId(String oppositeAccountId) {
            this.oppositeAccountId = oppositeAccountId;
        }

        public String getGroupId() {
            return groupId == null ? "" : groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public Long getImAccountId() {
            return imAccountId;
        }

        public void setImAccountId(Long imAccountId) {
            this.imAccountId = imAccountId;
        }

        public Long getImDialogId() {
            return imDialogId;
        }

        public void setImDialogId(Long imDialogId) {
            this.imDialogId = imDialogId;
        }

        @NonNull
        @Override
        public String toString() {
            // Builds from the raw fields, so unset values print as null.
            return "{\"Content\":"
                    + "{\"oppositeAccountId\":\""
                    + oppositeAccountId
                    + '\"'
                    + "\"groupId\":\""
                    + groupId
                    + '\"'
                    + "\"imAccountId\":"
                    + imAccountId
                    + "\"imDialogId\":"
                    + imDialogId
                    + '}' + "}";
        }
    }
}
