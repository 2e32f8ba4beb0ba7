/*
 * Plays ringtones through MediaPlayer. It uses the music stream when a wired headset or Bluetooth
 * output is on and the ring stream otherwise, so without headphones the sound follows the ringer
 * volume and routing.
 */
package com.brirevan.wechat.manager.voice;

import android.media.AudioManager;

import com.brirevan.common.base.voiceplay.PlayVoiceOutputManager;

/**
 * Description :铃声播放类
 *
 * @see PlayControlManager
 */
public class RingtonePlayer extends MediaVoicePlayer {

    @Override
    public void setAudioStreamType(AudioManager audioManager) {
        // With no underlying player, the stream type is left unset and the call returns quietly.
        if (mediaPlayer == null) {
            return;
        }
        if (PlayVoiceOutputManager.getInstance().isWiredHeadsetOn()) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else if (PlayVoiceOutputManager.getInstance().isBlueToothOn()) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        }
    }
}
