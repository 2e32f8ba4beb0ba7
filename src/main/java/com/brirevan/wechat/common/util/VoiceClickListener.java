/*
 * Handles a tap on a voice chat message. Messages still being received, or whose receiving failed,
 * are ignored, and a tap on the message now playing stops it. Otherwise any current playback is
 * stopped and this message's local file is played through the shared PlayControlManager. Playback
 * state lives in the static isPlaying and currentMsgId, which every listener instance shares, so a
 * tap on one message can clear another's playing state. The PlayStateListener given to playVoice
 * keeps voiceMsg's reading flag and state in step with the player and reports each change to the
 * VoiceClickCallback, which may be null.
 */
package com.brirevan.wechat.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.common.base.voiceplay.PlayVoiceOutputManager;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.observer.ChatModuleObserverManager;
import com.brirevan.wechat.observer.event.HintEvent;
import com.brirevan.wechat.manager.voice.PlayControlManager;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.VoiceMsg;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;

import java.io.File;

/**
 * 聊天语音播放监听器
 */
public class VoiceClickListener implements View.OnClickListener {
    private static final String TAG = "VoiceClickListener";
    private VoiceMsg voiceMsg;
    /**
     * Static, so any instance can tell whether some voice is playing; it is set true in onStart
     * and set false only in notifyPlayStopped.
     */
    public static boolean isPlaying = false;
    private Context context;
    /**
     * Id of the message the player is on, shared across instances; it is null after
     * notifyPlayStopped.
     */
    public static String currentMsgId;
    // 聊天播放语音回调
    private VoiceClickCallback listener;
    /**
     * 聊天播放语音回调接口
     *
     */
    public interface VoiceClickCallback {
        /**
         * 开始播放
         * @param voiceMsg          语音消息对象
         * @param wasPlaying        是否有语音正在播放中
         */
        void onPlayStart(VoiceMsg voiceMsg, boolean wasPlaying);
        /**
         * 播放状态切换
         * @param msgId
         * @param isPlaying
         */
        void onPlayStateChanged(String msgId, boolean isPlaying);
        /**
         * 更新语音消息
         * @param voiceMsg
         */
        void onVoiceUpdated(VoiceMsg voiceMsg);
    }
    /**
     * 语音聊天播放语音消息点击监听器
     *
     * @param context
     *            Context
     * @param chatMsg
     *            语音消息对象
     * @param listener
     *            回调接口
     */
    public VoiceClickListener(Context context, ChatMsg chatMsg, VoiceClickCallback listener) {
        this.context = context;
        voiceMsg = (VoiceMsg) chatMsg;
        this.listener = listener;
    }
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "on item click,voiceMsg:" + voiceMsg);
        // 正在接收或接收失败的语音不可播放
        if (voiceMsg.getState() == 5 || voiceMsg.getState() == 4) {
            LogUtil.d(TAG, "refresh play voice ,is receiving or receive fail");
            return;
        }
        // Tapping the message that is currently playing toggles it off and also sends a hint event
        // of type 2.
        if(isPlaying && currentMsgId != null && currentMsgId.equals(voiceMsg.getMsgId())){
            LogUtil.d(TAG, "refresh play voice currentMsgId.equals(voiceMsg.getMsgId() --stopVoice");
            // 如果用户点击当前正在播放的语音消息则停止播放
            // 停止语音
            notifyPlayState(voiceMsg.getMsgId(), false);
            notifyPlayStopped();
            sendPlayHint();
            stopPlayer();
            return;
        }
        if (voiceMsg.isReading()) {
            LogUtil.d(TAG, "refresh play voice voiceMsg.isReading() --stopVoice");
            // 如果用户点击当前正在播放的语音消息则停止播放
            // 停止语音
            notifyPlayState(voiceMsg.getMsgId(), false);
            // When another message is recorded as current, its view is told to stop too and the
            // shared state is cleared.
            if(currentMsgId != null && !currentMsgId.equals(voiceMsg.getMsgId())){
                notifyPlayStopped();
            }
            stopPlayer();
            return;
        }
        // 停止播放器，若有正在播放的语音，则将其停止
        stopPlayer();
        //停止播放其它语音消息
        notifyPlayStopped();
        // 播放被点击的语音消息
        String voice_file = voiceMsg.getLocalPath();
        // By this point any playing voice has been halted and the old currentMsgId reported as
        // stopped and cleared. For example, with A playing and B tapped, A's view is switched off
        // before B's file is checked. A missing path or file only logs an error and nothing is
        // played.
        if (!TextUtils.isEmpty(voice_file)) {
            if (new File(voiceMsg.getLocalPath()).exists()) {
                startPlay();
            } else {
                LogUtil.e(TAG, "voice file is not exist,local path:" + voice_file);
            }
        } else {
            LogUtil.e(TAG, "voice msg file local path is null");
        }
    }
    /**
     * 停止播放语音
     */
    private void stopPlayer() {
        LogUtil.d(TAG, "stop media player .");
        PlayControlManager.getInstance().stop();
    }
    private void startPlay() {
        final PlayControlManager player = PlayControlManager.getInstance();
        LogUtil.i(TAG, voiceMsg.getMsgId() + ",play voice local path:" + voiceMsg.getLocalPath());
        player.playVoice(voiceMsg.getLocalPath(), new PlayControlManager.PlayStateListener() {
            @Override
            public void onBeforeSwitch() {
                // Marks this message as current as soon as the player reports the switch.
                currentMsgId = voiceMsg.getMsgId();
                notifyPlayState(currentMsgId, true);
            }
            @Override
            public void onStart() {// Play
                LogUtil.d(TAG, "refresh play voice playVoice onStart");
                voiceMsg.setReading(true);
                // 通知语音消息视图
                if (null != listener) {
                    // Called before isPlaying is set, so wasPlaying carries the shared flag's
                    // earlier value, for example false right after notifyPlayStopped cleared it.
                    listener.onPlayStart(voiceMsg, isPlaying);
                }
                isPlaying = true;
                // Hint type 0, subtype 0 is published with observer code 2, the same code that
                // sendPlayHint uses.
                if (player.getCurrentVolume() == 0) {// 如果静音，发送提示消息
                    HintEvent hintEvent = new HintEvent();
                    hintEvent.setHintType(0);
                    hintEvent.setHintSubType(0);
                    ChatModuleObserverManager.getInstance().notifyObservers(hintEvent, 2);
                }
                currentMsgId = voiceMsg.getMsgId();
                // A non-null context must be an Activity here, because it is cast to keep the
                // screen on during playback.
                if(context != null){
                    Activity activity = (Activity) context;
                    PlayVoiceOutputManager.getInstance().keepScreenOn(activity, true);
                }
                notifyPlayState(currentMsgId, true);
            }
            @Override
            public void onComplete() {
                LogUtil.d(TAG, "refresh play voice playVoice onComplete");
                voiceMsg.setReading(false);
                // For state 6, onVoiceUpdated sees the message before it is moved to state 7 and
                // its message cache entry is cleared; any other state restores the player's audio
                // mode instead.
                if(voiceMsg.getState() == 6){
                    if(null != listener) {
                        listener.onVoiceUpdated(voiceMsg);
                    }
                    voiceMsg.setState(7);
                    DialogMsgServiceImpl.getService(context).clearMessageCache(voiceMsg.getMsgId());
                    notifyPlayState(voiceMsg.getMsgId(), false);
                } else{
                    player.restoreAudioMode();
                }
                // 通知语音消息视图
                notifyPlayStopped();
            }
            @Override
            public void onStop() {
                LogUtil.d(TAG, "refresh play voice playVoice onStop");
                voiceMsg.setReading(false);
                // Unlike onComplete, a stop moves state 6 to 7 without calling onVoiceUpdated or
                // restoring the audio mode.
                if(voiceMsg.getState() == 6){
                    voiceMsg.setState(7);
                    DialogMsgServiceImpl.getService(context).clearMessageCache(voiceMsg.getMsgId());
                }
                notifyPlayStopped();
            }
        });
    }
    /**
     * 通知语音消息视图，停止播放语音
     */
    private void notifyPlayStopped() {
        // Order matters: the listener is told with the old currentMsgId before it is nulled, and
        // if none was set, onPlayStateChanged receives a null id.
        LogUtil.d(TAG, "refresh play voice notifyViewPlayStop:" + currentMsgId);
        isPlaying = false;
        notifyPlayState(currentMsgId, false);
        currentMsgId = null;
    }
    /**
     * 发送播放事件提示
     */
    private void sendPlayHint() {
        HintEvent hintEvent = new HintEvent();
        hintEvent.setHintType(2);
        ChatModuleObserverManager.getInstance().notifyObservers(hintEvent, 2);
    }
    
    private void notifyPlayState(String msgId, boolean playing){
        if (null != listener) {
            listener.onPlayStateChanged(msgId, playing);
        }
    }
}
