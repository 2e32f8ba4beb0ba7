/*
 * Chooses the audio stream for earpiece voice playback on the inherited mediaPlayer: the music
 * stream when a wired headset or Bluetooth output is on, and the voice-call stream otherwise,
 * which routes the voice to the earpiece.
 */
package com.brirevan.wechat.manager.voice;

import android.media.AudioManager;

import com.brirevan.common.base.voiceplay.PlayVoiceOutputManager;
import com.brirevan.log.LogUtil;

/**
 * Description :AMR听筒播放
 * <pre>
 * 与{@link LoudspeakerPlayer} 的区别在于设置的音频流类型不同
 * </pre>
 */
public class EarPhonePlayer extends MediaVoicePlayer {
    private static final String TAG = "AMREarPhonePlay";
    @Override
    public void setAudioStreamType(AudioManager audioManager) {
        LogUtil.i(TAG, "听筒模式");
        // Without a player there is nothing to configure, so the stream type is left unset.
        if (mediaPlayer == null) {
            LogUtil.w(TAG, "mMediaPlayer == null");
            return;
        }
        if (PlayVoiceOutputManager.getInstance().isWiredHeadsetOn()) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else if (PlayVoiceOutputManager.getInstance().isBlueToothOn()) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
    }

}
