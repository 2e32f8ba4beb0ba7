/*
 * Holds per-watch chat settings: the watch id, a text size limit in bytes, the chat member
 * accounts, an audio type and a recording time, each set and read through plain accessors with no
 * validation.
 */
package com.brirevan.wechat.model.entities.view;

import java.util.List;

public class WatchFamily {
    // 手表id
    private String watchId;

    // 最大长度
    private int textMaxByte;

    // 账户
    private List<ChatMember> accounts;

    // 音频类型
    private int audioType;

    // 微聊录音
    private int recordTime;

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getTextMaxByte() {
        return textMaxByte;
    }

    public void setTextMaxByte(int textMaxByte) {
        this.textMaxByte = textMaxByte;
    }

    public List<ChatMember> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<ChatMember> accounts) {
        this.accounts = accounts;
    }


    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    @Override
    public String toString() {
        // accounts is embedded through the list's own toString, which prints each ChatMember's
        // toString inside brackets, or null when the list is unset.
        return "{\"WatchFamily\":{\"watchId\":\"" + watchId + "\",\"textMaxByte\":" + textMaxByte + ",\"accounts\":"
            + accounts + ",\"audioType\":" + audioType + ",\"recordTime\":" + recordTime + "}}";
    }

}
