/*
 * Routes Opus playback to the music stream for loudspeaker output, whatever the headset state; if
 * no player exists yet it logs a warning and returns without effect.
 */
package com.brirevan.wechat.manager.voice;

import android.media.AudioManager;

import com.brirevan.log.LogUtil;

/**
 * Des：扬声器OPUS类型
 */
public class OpusLoudspeakerPlayer extends BaseOpusPlay {

    private static final String TAG = "LoudspeakerBaseOPUSPlay";

    @Override
    public void setAudioStreamType(AudioManager audioManager) {
        if (audioTrackPlayer == null) {
            LogUtil.w(TAG, "mMediaPlayer == null");
            return;
        }
        audioTrackPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


    }




}
