/*
 * Carries the parameters of one voice conversion as a mutable bean: the decoder fills in sample
 * rate, channel count, duration, bit rate, MIME format and the decoded PCM frames. VoiceConverter
 * reads the frames and sample rate, sets the output path and passes the same object on to its
 * callback. Path getters turn null into an empty string, while toString prints the raw fields.
 */
package com.brirevan.wechat.manager.voice;

import java.util.List;

/**
 * 记录语音转换时需要用到的参数
 */
public class ConvertVoiceBean {

    /** 采样率 */
    private int sampleRate;

    /** 声道 */
    private int channelCount;

    /** 语音时长 */
    private long duration;

    /** 输出语音路径 */
    private String outputPath;

    /** 来源语音路径 */
    private String sourcePath;

    /** 会话ID */
    private Long dialogId;

    /** 是否单聊 */
    private boolean singleChat;

    /**
     * 编码码率
     */
    private int bitRate;

    /**
     * PCM数据
     */
    private List<byte[]> frames;

    /**
     * MIME格式
     */
    private String mimeFormat;

    public Long getDialogId(){
        return dialogId;
    }

    public void setDialogId(Long dialogId){
        this.dialogId = dialogId;
    }

    public boolean isSingleChat(){
        return singleChat;
    }

    public void setSingleChat(boolean singleChat){
        this.singleChat = singleChat;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored list itself; VoiceConverter writes its non-empty arrays in list order as
     * one raw PCM file, and treats a null or empty list as a failed conversion.
     */
    public List<byte[]> getFrames() {
        return frames;
    }

    public void setFrames(List<byte[]> frames) {
        this.frames = frames;
    }

    public void setBitRate(int BitRate) {
        bitRate = BitRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    /**
     * Yields an empty string instead of null, so the path can be concatenated or compared without
     * a null check; getSourcePath does the same.
     */
    public String getOutputPath() {
        return outputPath == null ? "" : outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getSourcePath() {
        return sourcePath == null ? "" : sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so an unset path or dialog ID
        // prints as null here.
        return "{" + "\"ConvertVoiceBean\":{"
                + "\"sampleRate\":" + sampleRate
                + ",\"channelCount\":" + channelCount + ","
                + "\"duration\":" + duration + ","
                + "\"mBitRate\":" + bitRate + ""
                + outputPath + "\","
                + "\"sourcePath\":\"" + sourcePath + "\","
                + "\"dialogId\":" + dialogId + ","
                + "\"isSingleChat\":" + singleChat + ","
                + "\"mimeFormat\":\""+mimeFormat+"\""+"" + "}" + "}";
    }

    public void setMimeFormat(String mimeFormat){
        this.mimeFormat = mimeFormat;
    }

    public String getMimeFormat(){
        return mimeFormat;
    }
}
