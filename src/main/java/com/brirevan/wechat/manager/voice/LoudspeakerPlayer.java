/*
 * Sends MediaPlayer voice playback through the music stream for loudspeaker output; if no player
 * has been created yet it logs a warning and changes nothing.
 */
package com.brirevan.wechat.manager.voice;

import android.media.AudioManager;

import com.brirevan.log.LogUtil;

/**
 * Des：AMR语音通过扬声器（音乐流）播放
 */
public class LoudspeakerPlayer extends MediaVoicePlayer {

    private static final String TAG = "AMRLoudspeakerPlay";

    @Override
    public void setAudioStreamType(AudioManager audioManager) {
        if (mediaPlayer == null) {
            LogUtil.w(TAG, "mMediaPlayer == null");
            return;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

    }




}
