package com.brirevan.wechat.model.entities.net;

/**
 * Video recording parameters (duration, frame rate, bit rates, size, audio sample rate); a new one
 * holds the recorder's own defaults (ChatVideoRecordPresenter.createRecordParams).
 */
public class VideoRecordParamRes {

    private int duration = 10000;
    private int frameRate = 25;
    private int bitRate = 1200;
    private int recordWidth = 640;
    private int recordHeight = 720;
    private int audioBitRate;
    private int audioSampleRate;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getRecordWidth() {
        return recordWidth;
    }

    public void setRecordWidth(int recordWidth) {
        this.recordWidth = recordWidth;
    }

    public int getRecordHeight() {
        return recordHeight;
    }

    public void setRecordHeight(int recordHeight) {
        this.recordHeight = recordHeight;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }
}
