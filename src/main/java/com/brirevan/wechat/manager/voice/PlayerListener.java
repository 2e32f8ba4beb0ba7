package com.brirevan.wechat.manager.voice;

/**
 * In the Opus players these arrive on the main thread, and onError carries -1, -1.
 */
public interface PlayerListener {

    /**
     * 语音准备时调用
     * @param player
     */
    void onPrepared(VoicePlayer player);

    /**
     * 语音播放出错时调用
     * @param player
     * @param errorType
     * @param outParam
     * @param message
     */
    void onError(VoicePlayer player,int errorType, int outParam,String message);

    /**
     * 语音播放完成时调用
     * @param player
     */
    void onCompletion(VoicePlayer player);
}
