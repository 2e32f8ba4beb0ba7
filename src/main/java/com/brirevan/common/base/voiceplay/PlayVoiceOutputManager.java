/*
 * Picks where voice audio plays (Bluetooth, wired headset, earpiece or loudspeaker) and keeps the
 * matching AudioManager settings and the keep-screen-on window flag in step. One shared instance,
 * built from the application context, holds the last chosen route in mVoiceMode. The set methods
 * write that route and the is and getVoiceMode methods read it back. Route choice follows a fixed
 * priority: Bluetooth with A2DP routing wins, then a wired headset, then the requested earpiece or
 * loudspeaker. keepScreenOn reads the stored route, so a mode should be set before it is called.
 */
package com.brirevan.common.base.voiceplay;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.WindowManager;

import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * 语音输出管理类
 */

public class PlayVoiceOutputManager {
    private static final String TAG = "PlayVoiceOutputManager";
    private Context mContext;
    private AudioManager mAudioManager;
    /**
     * Last route chosen by the set methods; it starts at 0, the LOUDSPEAKER_OPEN value, so
     * isSpeakerphoneOnByRecord returns true before any mode has been set.
     */
    private int mVoiceMode;

    /**
     * Route codes are plain int constants; with SOURCE retention the annotation is dropped at
     * compile time and only the numbers remain.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceMode {
        int LOUDSPEAKER_OPEN = 0;
        int EARPHONE = 3;
        int BLUETOOTH_OPEN_SCO = 1;
        int BLUETOOTH_CLOSE_SCO = 2;
        int WIREDHEADSET = 4;
    }

    /**
     * Holder class: INSTANCE is created the first time getInstance touches it, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingleInstance {
        private static final PlayVoiceOutputManager INSTANCE = new PlayVoiceOutputManager();
    }

    public static PlayVoiceOutputManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    public PlayVoiceOutputManager() {
        mContext = Router.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 录音结束恢复Audio设置
     */
    public void restoreAudioMode() {

        LogUtil.d(TAG, "restore Audio mode when play complete or first in.");
        /**
         * 如果蓝牙连接, 不修改mAudioManager
         */
        if (isBluetoothEnable()) {
            // Bluetooth must be both enabled and carrying A2DP audio for the current routing to be
            // left untouched.
            if (isBlueToothOn()) {
                LogUtil.w(TAG, "is bluetooth ,don't change");
                return;
            }
        }
        if (isWiredHeadsetOn()) {
            setWiredHeadset();
        } else {
            setLoudspeakerPlayMode();
        }
    }

    /**
     * check bluetooth connected and audio is connected
     */
    public boolean isBlueToothConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!isBluetoothEnable()) {
            return false;
        }
        // A connected A2DP profile counts as connected; failing that, a connected HEADSET profile
        // does; any other state collapses to -1 and yields false.
        int bluetoothA2dpState = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int bluetoothHeadsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        if (bluetoothA2dpState == BluetoothProfile.STATE_CONNECTED) {
            bluetoothHeadsetState = bluetoothA2dpState;
        } else if (bluetoothHeadsetState != BluetoothProfile.STATE_CONNECTED) {
            bluetoothHeadsetState = -1;
        }

        if (bluetoothHeadsetState == BluetoothProfile.STATE_CONNECTED) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isBlueToothOn() {
        // Needs a profile connection and AudioManager reporting A2DP routing, so a connected
        // headset that is not carrying audio returns false.
        boolean isOn = isBlueToothConnected() && mAudioManager.isBluetoothA2dpOn();
        if (isOn) {
            LogUtil.d(TAG, "bluetooth is connected:");
        }
        return isOn;
    }


    public boolean isMicrophoneMute() {
        return mAudioManager.isMicrophoneMute();
    }

    public boolean isSpeakerphoneOnByRecord() {

        return mVoiceMode == VoiceMode.LOUDSPEAKER_OPEN;
    }

    public boolean isEarPhoneModel() {
        return mVoiceMode == VoiceMode.EARPHONE;
    }

    @SuppressWarnings("deprecation")
    public boolean isWiredHeadsetOn() {
        return mAudioManager.isWiredHeadsetOn();
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, which is reported here as
        // disabled.
        boolean bluetoothEnable = adapter != null && adapter.isEnabled();

        return bluetoothEnable;
    }

    /**
     * Bluetooth and a wired headset take precedence over the earpiece; only when neither is active
     * is the speakerphone turned off and a call-style audio mode set.
     */
    public void setEarPhoneMode() {
        if (isBlueToothOn()) {
            setBluetoothMode();
            return;
        }
        if (isWiredHeadsetOn()) {
            setWiredHeadset();
            return;
        }
        logAllVolume();
        // Repeated calls return here, so AudioManager is written only when the route actually
        // changes.
        if (mVoiceMode == VoiceMode.EARPHONE) {
            LogUtil.w(TAG, "had set EARPHONE.");
            return;
        }
        LogUtil.d(TAG, "EarPhone open");
        mVoiceMode = VoiceMode.EARPHONE;
        mAudioManager.setSpeakerphoneOn(false);
        // MODE_IN_COMMUNICATION is used from Lollipop (API 21) on, MODE_IN_CALL on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    /**
     * Only records the route; AudioManager is not changed here.
     */
    public void setBluetoothMode() {
        mVoiceMode = VoiceMode.BLUETOOTH_OPEN_SCO;
        LogUtil.d(TAG, "bluetooth open");

    }

    public void setWiredHeadset() {
        mVoiceMode = VoiceMode.WIREDHEADSET;
        mAudioManager.setSpeakerphoneOn(false);
        LogUtil.d(TAG, "WiredHeadset open");

    }

    public void setLoudspeakerPlayMode() {
        if (isWiredHeadsetOn()) {
            setWiredHeadset();
        } else {
            logAllVolume();
            if (mVoiceMode == VoiceMode.LOUDSPEAKER_OPEN) {
                LogUtil.w(TAG, "had set LOUDSPEAKER_OPEN.");
                return;
            }
            LogUtil.d(TAG, "Loudspeaker open");
            mVoiceMode = VoiceMode.LOUDSPEAKER_OPEN;
            mAudioManager.setSpeakerphoneOn(true);
            // MODE_NORMAL undoes the communication or call mode that setEarPhoneMode may have set.
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public void logAllVolume() {
        logVolume("music", AudioManager.STREAM_MUSIC);
        logVolume("voice call", AudioManager.STREAM_VOICE_CALL);
        logVolume("communication", AudioManager.STREAM_MUSIC);
    }

    private void logVolume(String name, int streamType) {
        int currentVolume = mAudioManager.getStreamVolume(streamType);
        int maxVolume = mAudioManager.getStreamMaxVolume(streamType);
        LogUtil.i(TAG,
                String.format(Locale.ENGLISH, "volume-%s: %d/%d", name, currentVolume, maxVolume));
    }

    public int getVoiceMode() {

        return mVoiceMode;
    }

    /**
     * 对于IM和提醒功能（语音聊天和语音提醒），如果用扬声器播放，则保持屏幕常亮，否则取消
     */
    public void keepScreenOn(Activity activity, boolean isPlayVoiceMode) {
        // Outside playback the flag is added whatever the route is, with a null activity skipped.
        if (!isPlayVoiceMode) {
            // Recording keeps the screen on; the recorder's callbacks clear the flag again.
            if (activity != null) {
                addKeepScreenFlag(activity, false);
            }
            return;
        }
        // During playback the screen stays on only for the loudspeaker route; every other route,
        // and a null activity, goes to cancelKeepScreenOn, which ignores null.
        if (activity != null && isSpeakerphoneOnByRecord() == true) {
            addKeepScreenFlag(activity, true);
        } else {
            cancelKeepScreenOn(activity, true);
        }
    }

    /**
     * 保持屏幕长亮
     */
    private void addKeepScreenFlag(Activity activity, boolean isPlayVoiceMode) {
        LogUtil.d(TAG, "play voice screen addFlags FLAG_KEEP_SCREEN_ON,isPlayVoiceMode:" + isPlayVoiceMode);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 关闭保持屏幕长亮
     */
    public void cancelKeepScreenOn(Activity activity, boolean isPlayVoiceMode) {
        if (activity != null) {
            clearKeppScreenFlag(activity, isPlayVoiceMode);
        }

    }

    /**
     * 关闭保持屏幕长亮
     */
    private void clearKeppScreenFlag(Activity activity, boolean isPlayVoiceMode) {
        LogUtil.d(TAG, "play voice screen clearFlags FLAG_KEEP_SCREEN_ON,isPlayVoiceMode:" + isPlayVoiceMode);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
