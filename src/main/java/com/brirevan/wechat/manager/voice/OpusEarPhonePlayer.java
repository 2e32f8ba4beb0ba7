package com.brirevan.wechat.manager.voice;

import android.media.AudioManager;

import com.brirevan.common.base.voiceplay.PlayVoiceOutputManager;
import com.brirevan.log.LogUtil;

/**
 * Chooses the stream for Opus playback from the current output: the music stream when
 * PlayVoiceOutputManager reports a wired headset or Bluetooth, otherwise the voice-call stream. If
 * no player exists yet it only logs a warning. The AudioManager argument is not read.
 */
public class OpusEarPhonePlayer extends BaseOpusPlay {

    private static final String TAG = "EarPhoneBaseOPUSPlay";

    @Override
    public void setAudioStreamType(AudioManager audioManager) {
        LogUtil.i(TAG, "听筒模式");
        if (audioTrackPlayer == null) {
            LogUtil.w(TAG, "mMediaPlayer == null");
            return;
        }
        if (PlayVoiceOutputManager.getInstance().isWiredHeadsetOn()) {
            audioTrackPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        } else if (PlayVoiceOutputManager.getInstance().isBlueToothOn()) {
            audioTrackPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            audioTrackPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }

    }
}
