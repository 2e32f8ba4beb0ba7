/*
 * Plays voice messages and uses the proximity sensor to blank the screen and move audio between
 * loudspeaker and earpiece. The constructor takes the shared PlayControlManager, and init() must
 * then run to get the audio and power services, create the proximity wake lock, register the
 * sensor listener, and apply the stored loudspeaker preference. Sensor events only act while
 * sensorEnabled is true, which onResume and onStop toggle. A near reading during playback turns
 * the screen off and routes audio to the earpiece, while a far reading turns the screen back on.
 * onDestroy unregisters the listener, releases the wake lock and restores the audio mode.
 */
package com.brirevan.wechat.presenter.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

import com.brirevan.common.base.BasePresenter;
import com.brirevan.common.base.voiceplay.PlayVoiceOutputManager;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.component.WeChatComponent;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.view.VoicePlayView;
import com.brirevan.wechat.common.util.VoiceChatState;
import com.brirevan.wechat.manager.voice.PlayControlManager;

import java.text.MessageFormat;

public class VoicePlayPresenter extends BasePresenter<VoicePlayView> {

    private static final String TAG = "VoicePlayPresenter";

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    private SensorManager sensorManager;
    /**
     * Set true on registration and in onResume, and false in onStop; while false, every sensor
     * event is dropped without touching the screen or the audio output.
     */
    private boolean sensorEnabled;


    private PlayControlManager voicePlayer;
    private Sensor proximitySensor;


    /**
     * Cached preference; it is reread from shared preferences on each proximity event and defaults
     * to true when nothing is stored.
     */
    private boolean loudspeakerPlay;

    private AudioManager mAudioManager;

    public VoicePlayPresenter(VoicePlayView view) {
        super(view);
        voicePlayer = PlayControlManager.getInstance();
    }

    /**
     * initPowerServices sets mAudioManager before it registers the listener, so the listener never
     * reads it unset.
     */
    public void init(){
        initPowerServices();
        applyLoudspeakerMode();
    }

    private void applyLoudspeakerMode() {
        Context context = WeChatComponent.getContext();
        //变更为扬声器还是听筒
        loudspeakerPlay = ShareToolManger.getDefaultInstance(context)
                .getBoolean("weichat_switch_mode_is_loudspeaker_play", true);
        LogUtil.i(TAG,"isLoudspeakerPlay："+ loudspeakerPlay );
        // Only true is written back, so a missing key is stored explicitly as loudspeaker. A
        // stored false is left unchanged.
        if (loudspeakerPlay) {
            ShareToolManger.getDefaultInstance(context).saveBoolean("weichat_switch_mode_is_loudspeaker_play", true);
        }
        voicePlayer.restoreAudioMode();

        // The view may already be detached, so it is told about the mode only when present.
        if (mIView != null){
            mIView.onSpeakerModeChanged(loudspeakerPlay);
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private void initPowerServices(){
        Context context = WeChatComponent.getContext();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if(powerManager==null){
            LogUtil.e(TAG,"mPowerManager is null");
        }
        // Without a lock here, turnScreenOff creates one lazily on the first near reading.
        if (powerManager != null && android.os.Build.VERSION.SDK_INT>=21) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,TAG);
        }
        registerProximitySensor();
    }

    private void registerProximitySensor() {
        sensorManager = (SensorManager) WeChatComponent.getContext().getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager != null) {
            sensorEnabled = true;
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }else {
            LogUtil.e(TAG,"mSensorManager is null");
        }
    }


    public void stop(){
        if(voicePlayer != null) {
            // Pending delayed playback is cancelled first, so it cannot start after this stop.
            voicePlayer.cancelDelayedPlay();
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
        }
    }
    public boolean isPlaying(){
       return voicePlayer.isPlaying();
    }

    /**
     * Pausing only lowers the volume, and resume raises it again; playback itself keeps running.
     */
    public void pause(){
        if (voicePlayer != null){
            voicePlayer.lowerVolume();
        }
    }
    public void resume(){
        if (voicePlayer != null) {
            voicePlayer.raiseVolume();
        }
    }

    public void onResume() {
        sensorEnabled = true;
    }

    public void onStop() {
        sensorEnabled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "VoicePlayPresenter destroy");
        if (sensorManager != null && proximityListener != null) {
            sensorManager.unregisterListener(proximityListener);
        }
        // Releases any held proximity wake lock, so the screen is not left blanked after the
        // presenter is gone.
        turnScreenOn();
        if(voicePlayer != null) {
            voicePlayer.restoreAudioMode();
        }
        // This is the same singleton that voicePlayer holds, so the player cannot be used after
        // destroy.
        PlayControlManager.getInstance().destroy();
        VoiceChatState.isPlaying = false;
    }

    public boolean getScreenOff() {
        return screenOff;
    }

    public void setScreenOff(boolean screenOff) {
        this.screenOff = screenOff;
    }

    private boolean screenOff;

    private SensorEventListener proximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (!sensorEnabled) {
                return;
            }
            boolean proximitySensorChanged = event.sensor.getType() == Sensor.TYPE_PROXIMITY;

            LogUtil.d(TAG, "onSensorChanged: TYPE_PROXIMITY "+proximitySensorChanged);

            if (!proximitySensorChanged) {
                return;
            }

            //蓝牙时无需暗屏也无需扬声器播放
            if (mAudioManager.isWiredHeadsetOn() || PlayVoiceOutputManager.getInstance().isBlueToothOn()) {
                return;
            }

            // The reading is compared with the sensor's maximum range. For example, with a range
            // of 5, a value of 5 counts as far and a value of 0 counts as near.
            float distance = event.values[0];

            if (voicePlayer != null) {
                LogUtil.i(TAG, MessageFormat.format("onSensorChanged: .isPlaying(){0}  onSensorChanged:  .isEarPhoneRunningByAutoChange(){1}  distance:{2} mSensor.getMaximumRange(): {3}",
                        voicePlayer.isPlaying(), voicePlayer.isAutoEarPhone(), distance, proximitySensor.getMaximumRange()));
            }

            //变更为扬声器还是听筒
            loudspeakerPlay = ShareToolManger.getDefaultInstance(mApplicationContext)
                    .getBoolean("weichat_switch_mode_is_loudspeaker_play", true);

            //播放着外放也要黑屏，离开时重置回去
            if (voicePlayer != null && (voicePlayer.isPlaying() || voicePlayer.isAutoEarPhone())) {
                if (distance >= proximitySensor.getMaximumRange()) {
                    turnScreenOn();
                    // Audio returns to the loudspeaker only when that is the stored preference;
                    // otherwise it stays on the earpiece.
                    if (loudspeakerPlay) {
                        voicePlayer.setResumePositionAndSwitch(true);
                    }
                } else {
                    turnScreenOff();
                    //播放语音时候，正好靠近手机，全部用听筒播放
                    voicePlayer.setResumePositionAndSwitch(false);
                }
            } else {
                // When nothing is playing, any screen-off lock is released, so the screen never
                // stays dark while idle.
                turnScreenOn();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int acc) {
            // NO-OP
        }
    };

    @SuppressLint("InvalidWakeLockTag")
    private void turnScreenOff() {
        LogUtil.i(TAG, "-------------------setScreenOff-----------------------");
        if (android.os.Build.VERSION.SDK_INT>=21) {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,TAG);
            }
        } else {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,TAG);
            }
        }
        // Repeated near readings acquire the lock again; turnScreenOn switches off reference
        // counting before it releases, so one release frees it fully.
        wakeLock.acquire();
        screenOff = true;
    }

    private void turnScreenOn() {
        if (wakeLock != null) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            // Clearing the field makes the next turnScreenOff create a fresh lock.
            wakeLock = null;
            screenOff = false;
            LogUtil.i(TAG, "-------------------setScreenOn-----------------------");
        }
    }


}
