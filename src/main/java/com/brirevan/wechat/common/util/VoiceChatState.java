package com.brirevan.wechat.common.util;

/**
 * 语音消息是否正在播放（播放器与贴近传感器处理共用）
 */
public class VoiceChatState {

    public static volatile boolean isPlaying;

    private VoiceChatState() {
    }
}
