/*
 * Small holder for three integer voice attributes: voice type, audio type and share type, each
 * with a getter and setter. All three default to 0 until set, and toString prints them as a
 * JSON-like object.
 */
package com.brirevan.wechat.model.entities.view;

/**
 * <p>
 * 语音额外信息
 * </p>
 */
public class VoiceExtraEntity {

    private int voiceType;//语音类型
    private int audioType;//音频类型
    private int shareType;//分享类型

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    @Override
    public String toString() {
        // Produces {"VoiceExtraEntity":{"voiceType":0,"audioType":0,"shareType":0}} for a new
        // instance.
        return "{" +
                "\"VoiceExtraEntity\":{" +
                "\"voiceType\":" + voiceType +
                ",\"audioType\":" + audioType +
                ",\"shareType\":" + shareType +
                "}}";
    }

}
