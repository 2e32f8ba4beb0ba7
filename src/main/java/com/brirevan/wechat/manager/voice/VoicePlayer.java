package com.brirevan.wechat.manager.voice;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

/**
 * Des：多种类型的语音的抽象
 */
public interface VoicePlayer {

    /**
     * 初始化播放器
     */
    void initPlayer();

    /**
     * 设置播放文件路径（文件播放）
     * @param path 语音文件路径
     */
    void setVoicePath(String path);

    /**
     * 设置播放文件路径（本地ringtone播放）
     * @param context
     * @param voiceUri
     */
    void setDataSourceUri(Context context,Uri voiceUri);


    /**
     * 设置播放文件（raw资源中播放）
     * @param context
     * @param resId
     */
    void setDataSourceRaw(Context context,int resId);

    /**
     * 准备开始播放
     */
    void startPreparing();

    /**
     * 停止播放
     */
    void stopPlayback();

    /**
     * 重置当前播放
     */
    void resetPlayer();

    /**
     * 释放当前资源
     */
    void releasePlayer();

    /**
     * 是否正在播放
     * @return
     */
    boolean isPlaying();

    /**
     * Picks the output stream. The implementations do nothing until their player exists.
     */
    void applyAudioStream(AudioManager audioManager);

    /**
     * Attaches callbacks to the current player only, and is ignored if there is none.
     */
    void setPlayerListener(PlayerListener listener);

    long getPosition();

    void seekTo(long position);

    void start();

    void pause();

    /**
     * The implementations only store and return this value.
     */
    void setVolume(int volume);

    int getVolume();

}
