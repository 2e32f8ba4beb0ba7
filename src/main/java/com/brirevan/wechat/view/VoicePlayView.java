package com.brirevan.wechat.view;

/**
 * 语音播放：听筒/外放模式变化时提示
 */
public interface VoicePlayView {

    void onSpeakerModeChanged(boolean isLoudspeaker);
}
