/*
 * Holds a voice message as the chat view uses it. It extends ChatMsg with the file key, local
 * path, duration and voice type, flags for playback and recording, and sharing and file details.
 * All members are plain accessors; getLocalPath, getFileName and getFileSize turn a null field
 * into an empty string. toJSON hands the object to JsonUtil, and toString writes a JSON-style
 * summary that nests the parent's text.
 */
package com.brirevan.wechat.model.entities.view;

import com.brirevan.watch.util.JsonUtil;

/**
 * 语音消息 {@link ChatMsg}
 *
 * @see VoiceMessage
 */
public class VoiceMsg extends ChatMsg {
    /**
     * Named values for voiceType; setVoiceType itself accepts any int without checking against
     * them.
     */
    public static final int NORMAL_VOICE = 0;// 普通语音
    public static final int CHANGED_VOICE = 1;// 变声语音

    /**
     * 语音文件的索引 Key
     */
    private String fileKey;

    /**
     * 本地文件路径
     */
    private String localPath;

    /**
     * 语音时长
     */
    private int length;

    /**
     * 语音类型 0-普通语音 1-变声语音
     */
    private int voiceType;

    /**
     * 语音是否正在播放
     */
    private boolean reading;

    /**
     * 语音是否正在录制
     */
    private boolean recording;

    /**
     * 音频类型
     */
    private int audioType;

    /**
     * 分享类型
     * {@link VoiceMessage#getShareType()}
     */
    private int shareType;

    /**
     * Sharing and file details with the same names as fields in VoiceMessage, stored as plain
     * values with no checks.
     */
    private String fileName;
    private String fileSize;
    private int encodeType;
    private int fileCount;
    private long shareVoiceWholeDuration;
    private String audioSourcePath;

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getLocalPath() {
        // An unset path reads as an empty string, so callers can test isEmpty instead of checking
        // for null.
        return localPath==null?"":localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isReading() {
        return reading;
    }

    /**
     * Nothing in this class clears the flag again; whoever sets it is responsible for resetting
     * it, and the same holds for recording.
     */
    public void setReading(boolean reading) {
        this.reading = reading;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    /**
     * Serialised through JsonUtil, independent of the hand-built toString text.
     */
    public String toJSON() {
        return JsonUtil.toJSON(this);
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setShareVoiceWholeDuration(long shareVoiceWholeDuration) {
        this.shareVoiceWholeDuration = shareVoiceWholeDuration;
    }

    public long getShareVoiceWholeDuration() {
        return shareVoiceWholeDuration;
    }

    public void setAudioSourcePath(String audioSourcePath) {
        this.audioSourcePath = audioSourcePath;
    }

    /**
     * Reads the field written by setAudioSourcePath; because the getter's name differs from the
     * setter's, bean-style tools that pair accessors by name see two separate properties.
     */
    public String getShareAudioSourcePath() {
        return audioSourcePath;
    }

    public String getFileName() {
        return fileName==null?"":fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize==null?"":fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }


    @Override
    public String toString() {
        // localPath, fileName and fileSize are read from the fields here, so unset values show as
        // null even though their getters return empty strings.
        return "{\"VoiceMsg\":{\"fileKey\":\"" + fileKey + "\",\"localPath\":\"" + localPath + "\",\"length\":" + length
            + ",\"voiceType\":" + voiceType + ",\"reading\":" + reading + ",\"recording\":" + recording
            + ",\"shareType\":" + shareType + ",\"fileName\":\"" + fileName + "\",\"fileSize\":\"" + fileSize + "\""
            + ",\"encodeType\":" + encodeType + ",\"fileCount\":" + fileCount + ",\"shareVoiceWholeDuration\":"
            + shareVoiceWholeDuration + ",\"audioSourcePath\":\"" + audioSourcePath + "\",\"audioType\":" + audioType
            + "},\"super-VoiceMsg\":" + super.toString() + "}";
    }

}
