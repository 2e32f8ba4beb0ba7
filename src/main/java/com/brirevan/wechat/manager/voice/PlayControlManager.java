/*
 * Controls playback of voice messages and ringtones through one shared instance. playVoice picks a
 * plain or an Opus pair of players by file type. It chooses earpiece or loudspeaker from a stored
 * preference, the auto-earpiece flag and the headset or Bluetooth state, and asks
 * PlayVoiceOutputManager to change the audio route. It then either plays at once or waits in
 * postDelayedPlay. play takes transient audio focus, sets currentPlayer from the pair and prepares
 * it, and the listener seeks to resumePosition and starts once the player is prepared. A route
 * switch during playback records the position, stops, and resumes through the same delayed path.
 */
package com.brirevan.wechat.manager.voice;

import com.brirevan.wechat.statistics.ChatPageReporter;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.brirevan.audio.util.VoiceDataUtil;
import com.brirevan.common.base.voiceplay.PlayVoiceOutputManager;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.RxLifeManager;
import com.brirevan.component.WeChatComponent;
import com.brirevan.log.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description :播放控制器，负责语音播放时听筒模式和外放模式的切换、音频焦点以及铃声播放。
 *
 * @see VoicePlayer
 * @see RingtonePlayer 铃声播放
 */
public class PlayControlManager {

    private static final String TAG = "PlayControlManager";
    /**
     * 切换模式的订阅标识
     */
    public static final String KEY_DELAY_CHANGE_AUDIO_TYPE = "key_delay_change_audio_type";
    /**
     * 是否外放播放的持久化key
     */
    public static final String KEY_LOUDSPEAKER_MODE = "weichat_switch_mode_is_loudspeaker_play";
    /**
     * Compared case-insensitively with Build.MANUFACTURER. A match gives longer earpiece delays:
     * 1300 ms instead of 500 ms.
     */
    private static final String MANUFACTURER_HUAWEI = "HUAWEI";

    /**
     * 延迟播放的订阅标识
     */
    public static final String DELAY_START_PLAY_TAG = "delay start play";
    private Context mContext;
    /**
     * The plain and Opus player pairs are created lazily on first use and then reused.
     * loudspeakerPlayer and earPhonePlayer are aliases that playVoice points at one of the pairs
     * for each file.
     */
    private VoicePlayer loudspeakerPlainPlayer;
    private VoicePlayer loudspeakerPlayer;
    private VoicePlayer earPhonePlainPlayer;
    private VoicePlayer earPhonePlayer;
    /**
     * Whichever alias play, pausePlayback or setResumePositionAndSwitch last selected. It stays
     * null until the first play, and most public methods treat null as "nothing playing".
     */
    private VoicePlayer currentPlayer;
    private OpusLoudspeakerPlayer opusLoudspeakerPlayer;
    private OpusEarPhonePlayer opusEarPhonePlayer;
    private RingtonePlayer ringtonePlayer;

    private AudioManager mAudioManager;

    private final String manufacturer;
    /**
     * 续播的位置，毫秒
     */
    private long resumePosition;
    /**
     * 是否自动切换到了听筒模式
     */
    private boolean autoEarPhone;
    /**
     * True from startPreparing until onPrepared. While it is true, setResumePositionAndSwitch
     * refuses to switch to the earpiece.
     */
    private boolean preparing;
    /**
     * Replaced by each playVoice call and cleared by destroy. Callbacks from a player that is
     * still running then reach the newest listener.
     */
    private PlayStateListener playStateListener;
    /**
     * Path of the last file passed to playVoice. Every play, including delayed replays after a
     * route switch, prepares this path.
     */
    private String mFilePath;


    /**
     * Private because the only instance is built in SingletonHolder. The context, audio service
     * and manufacturer are fixed for the life of the process.
     */
    private PlayControlManager() {
        mContext = WeChatComponent.getContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        manufacturer = Build.MANUFACTURER;
        LogUtil.i(TAG, "manufacturer: " + manufacturer + " product: " + Build.PRODUCT);
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final PlayControlManager INSTANCE = new PlayControlManager();
    }

    public static PlayControlManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Resets the audio mode, stops any ringtone still playing, then reuses the single ringtone
     * player with a URI source. Playback starts from onPrepared. Errors are only logged, and no
     * caller is notified.
     */
    public synchronized void playDefaultRingtone() {
        PlayVoiceOutputManager.getInstance().restoreAudioMode();
        if (ringtonePlayer == null) {
            ringtonePlayer = new RingtonePlayer();
            LogUtil.d(TAG, "create new ringtone play.");
        }
        ringtonePlayer.stopPlayback();
        ringtonePlayer.setDataSourceUri(mContext, null);
        ringtonePlayer.setAudioStreamType(mAudioManager);
        ringtonePlayer.startPreparing();
        ringtonePlayer.setPlayerListener(new PlayerListener() {

            @Override
            public void onError(VoicePlayer mp, int what, int extra, String errorMsg) {
                LogUtil.e(TAG, "what:" + what + "  extra:" + extra + " " + errorMsg);
            }

            @Override
            public void onPrepared(VoicePlayer mp) {
                LogUtil.d(TAG, "start ringtone play");
                ringtonePlayer.start();
            }

            @Override
            public void onCompletion(VoicePlayer mp) {
                LogUtil.d(TAG, "ringtone play end");
            }
        });
    }


  /**
   * Same sequence as playDefaultRingtone, with a raw resource id as the source. The caller's
   * listener gets onStart when playback begins and onComplete on either completion or error, so it
   * always sees one end signal.
   */
  public synchronized void playRingtone(int ringtoneType,
                                        @NonNull final PlayStateListener listener) {
        PlayVoiceOutputManager.getInstance().restoreAudioMode();
        if (ringtonePlayer == null) {
            ringtonePlayer = new RingtonePlayer();
            LogUtil.d(TAG, "create new ringtone play.");
        }
        ringtonePlayer.stopPlayback();
        ringtonePlayer.setDataSourceRaw(mContext, ringtoneType);
        ringtonePlayer.setAudioStreamType(mAudioManager);
        ringtonePlayer.startPreparing();
        ringtonePlayer.setPlayerListener(new PlayerListener() {

            @Override
            public void onError(VoicePlayer mp, int what, int extra, String errorMsg) {
                LogUtil.e(TAG, "what:" + what + "  extra:" + extra + " " + errorMsg);
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onPrepared(VoicePlayer mp) {
                LogUtil.d(TAG, "start ringtone play");
                ringtonePlayer.start();
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onCompletion(VoicePlayer mp) {
                LogUtil.d(TAG, "ringtone play end");
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * Synchronized so that two calls cannot interleave their choice of player pair and route. The
     * path and listener are stored before any early return, so a play that is still running, or
     * one that starts later after a delay, reports to this listener.
     */
    public synchronized void playVoice(String filePath, @NonNull PlayStateListener listener) {
        // Drops any pending delayed route change from enableEarPhoneMode or
        // switchToLoudspeakerMode, so an older timer cannot flip the route after this call has
        // chosen one.
        RxLifeManager.getInstance().cancelSubscribe(KEY_DELAY_CHANGE_AUDIO_TYPE, "on_pause");
        boolean isOpus = VoiceDataUtil.isSilkFile(filePath);
        LogUtil.d(TAG, "playVoice isOpusFile:" + isOpus);
        if (!isOpus) {
            if (loudspeakerPlainPlayer == null) {
                loudspeakerPlainPlayer = new LoudspeakerPlayer();
            }
            if (earPhonePlainPlayer == null) {
                earPhonePlainPlayer = new EarPhonePlayer();
            }
            loudspeakerPlayer = loudspeakerPlainPlayer;
            earPhonePlayer = earPhonePlainPlayer;
        } else {
            if (opusLoudspeakerPlayer == null) {
                opusLoudspeakerPlayer = new OpusLoudspeakerPlayer();
            }
            if (opusEarPhonePlayer == null) {
                opusEarPhonePlayer = new OpusEarPhonePlayer();
            }
            loudspeakerPlayer = opusLoudspeakerPlayer;
            earPhonePlayer = opusEarPhonePlayer;
        }
        // Only the loudspeaker alias gets the current stream volume here; the earpiece player's
        // volume is not touched.
        loudspeakerPlayer.setVolume(getCurrentVolume());
        playStateListener = listener;
        mFilePath = filePath;

        PlayVoiceOutputManager mPlayVoiceOutputManager = PlayVoiceOutputManager.getInstance();
        // 蓝牙优先级最高
        if (mPlayVoiceOutputManager.isBlueToothOn()) {
            // With voice mode value 1 the route is already set, so playback starts at once.
            // Otherwise the Bluetooth mode is set first and playback starts 500 ms later.
            if (mPlayVoiceOutputManager.getVoiceMode() == 1) {
                LogUtil.i(TAG, "current voice mode is  BLUETOOTH_OPEN_SCO,start play.");
                play();
                return;
            } else {
                mPlayVoiceOutputManager.setBluetoothMode();
                // 延时播放
                postDelayedPlay(500);
                LogUtil.i(TAG, "change to bluetooth mode,delay time start play");
                return;
            }

        } else {
        /* 华为手机听筒模式：按当前通话模式决定延时时间 */
            if (MANUFACTURER_HUAWEI.equalsIgnoreCase(manufacturer) && !isLoudspeakerPlay()) {
                // A voice that is already playing is not restarted. It keeps playing with the path
                // and listener just stored.
                if (isPlaying()) {
                    LogUtil.i(TAG, "is HUAWEI earphone mode running,don't" +
                            " continue play again");
                    return;
                } else {
                    if (playStateListener != null) {
                        playStateListener.onBeforeSwitch();
                    }
                    if (mPlayVoiceOutputManager.getVoiceMode() == 4) {
                        mPlayVoiceOutputManager.setEarPhoneMode();
                        postDelayedPlay(100);
                        return;
                    } else if (mPlayVoiceOutputManager.getVoiceMode() != 3) {
                        mPlayVoiceOutputManager.setEarPhoneMode();
                        LogUtil.i(TAG, "huawei,earphone mode need delay start play voice");
                        postDelayedPlay(1300);
                        return;
                    }
                }
            }
      /* 听筒模式播放，切换模式后延时播放 */
            if (!isLoudspeakerPlay()) {
                if (isPlaying()) {
                    LogUtil.i(TAG, " earphone mode running,don't continue play again");
                    return;
                } else {
                    if (playStateListener != null) {
                        playStateListener.onBeforeSwitch();
                    }
                    if (mPlayVoiceOutputManager.getVoiceMode() == 4) {
                        mPlayVoiceOutputManager.setEarPhoneMode();
                        postDelayedPlay(100);
                        return;
                    } else {
                        mPlayVoiceOutputManager.setEarPhoneMode();
                        LogUtil.i(TAG, "earphone mode need delay start play voice");
                        postDelayedPlay(500);
                        return;
                    }
                }
            }
      /* 外放模式，设置外放后直接播放 */
            switchToLoudspeakerMode(false);
            LogUtil.i(TAG, "normal play,no delay.");
            play();
        }
    }

    /**
     * 播放
     */
    public void play() {
        // Does nothing when focus is refused; in that case the listener gets no callback at all.
        // Otherwise any previous player is stopped and reset, and the alias is chosen from
        // isLoudspeakerPlay as it is now, not as it was when playVoice decided the route.
        LogUtil.i(TAG, "do play");
        if (requestFocus()) {
            if (currentPlayer != null) {
                currentPlayer.stopPlayback();
                currentPlayer.resetPlayer();
                LogUtil.i(TAG, "reset media  before play");
            }
            if (isLoudspeakerPlay()) {
                currentPlayer = loudspeakerPlayer;
            } else {
                currentPlayer = earPhonePlayer;
            }
            // The newly chosen player is reset even when it is the same object that was just reset
            // above.
            currentPlayer.resetPlayer();
            prepareMediaToPlay();
        } else {
            LogUtil.d(TAG, "don't had audioFocus.");
        }
    }

    /**
     * 准备开始播放音频
     */
    private void prepareMediaToPlay() {
        // The stream type is applied after the path and before preparing, and the listener is
        // attached before startPreparing so that onPrepared reaches this class.
        currentPlayer.setVoicePath(mFilePath);
        currentPlayer.applyAudioStream(mAudioManager);
        attachPlayerListener(currentPlayer);
        LogUtil.d(TAG, "prepareMediaToPlay");
//        通知 mediaPlayer 准备好
        currentPlayer.startPreparing();

        // Cleared in onPrepared. setResumePositionAndSwitch reads it to refuse an earpiece switch
        // while preparation is pending.
        preparing = true;
    }

    /**
     * MediaPlayer媒体播放器事件监听，
     */
    private void attachPlayerListener(VoicePlayer player) {
        // A fresh listener is attached on every prepare. Each callback forwards to
        // playStateListener as it is when the callback runs.
        player.setPlayerListener(new PlayerListener() {

            @Override
            public void onError(VoicePlayer mp, int what, int extra, String errorMsg) {
                // A player error is reported as a media error and surfaces to the caller as
                // onComplete, the same signal as a normal end.
                LogUtil.e("play voice error..." + "what:" + what + " extra:" + extra + " " +
                        errorMsg);
                ChatPageReporter.reportMediaPlayError(mContext,
                        "voice", what, extra);
                if (playStateListener != null) {
                    playStateListener.onComplete();
                }
            }

            @Override
            public void onPrepared(VoicePlayer mp) {
                preparing = false;
                LogUtil.i(TAG, "start play voice " + mp);
                if (mp != null) {
                    // The check passes for 0 too, so a fresh play seeks to the start. After a
                    // pause at 3200 ms the player seeks to 3200 ms, and the field is reset to 0 so
                    // the next play starts from the beginning.
                    if (resumePosition >= 0) {
                        mp.seekTo(resumePosition);
                        LogUtil.i(TAG, "seek to position:" + resumePosition);
                        resumePosition = 0;
                    }
                    mp.start();
                }
                if (playStateListener != null) {
                    playStateListener.onStart();
                }
            }

            @Override
            public void onCompletion(VoicePlayer mp) {
                // Focus is released before the caller hears onComplete.
                onVoiceComplete();
            }
        });
    }

    /**
     * 播放完毕之后的逻辑
     */
    private void onVoiceComplete() {
        LogUtil.i(TAG, "play voice complete");
        abandonFocus();
        if (playStateListener != null) {
            playStateListener.onComplete();
        }
    }

    /**
     * 记录当前播放位置并停止，重新设置播放模式后延时续播
     */
    public void pausePlayback() {
        // Resumes rather than pauses: when playing, it records the position, stops, re-applies the
        // route that isLoudspeakerPlay selects, and replays from that position after 500 ms. When
        // not playing, it does nothing.
        if (currentPlayer == null) {
            LogUtil.w(TAG, "mCurrentVoicePlay==null");
            return;
        }
        if (currentPlayer.isPlaying()) {
            resumePosition = currentPlayer.getPosition();
            LogUtil.i(TAG, " mediaPlayer 停止下 mCurrentPlayPosition:" + resumePosition);
            currentPlayer.stopPlayback();
            if (isLoudspeakerPlay()) {
                currentPlayer = loudspeakerPlayer;
                switchToLoudspeakerMode(false);
            } else {
                currentPlayer = earPhonePlayer;
                PlayVoiceOutputManager.getInstance().setEarPhoneMode();
            }
            postDelayedPlay(500);
        }
    }


    /**
     * delay play after switch the play mode by voice status.
     *
     * @param delayTime millisecond
     */
    private void postDelayedPlay(long delayTime) {
        // Cancelling first means at most one delayed play is pending. The timer runs on the io
        // scheduler and is bound to DELAY_START_PLAY_TAG under "on_stop", so cancelDelayedPlay or
        // that lifecycle event drops it. The callback runs on the main thread.
        cancelDelayedPlay();
        Observable.timer(delayTime, TimeUnit.MILLISECONDS, Schedulers.io()).compose(
                RxLifeManager.getInstance().bindLifeEvent(DELAY_START_PLAY_TAG, "on_stop"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LogUtil.i(TAG, " delay mediaPlayer.start()");
                        // Re-applies the loudspeaker route right before playing, based on the
                        // conditions at that moment rather than when the delay was posted.
                        if (isLoudspeakerPlay()) {
                            switchToLoudspeakerMode(false);
                        }
                        play();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(throwable);
                    }
                });

    }

    /**
     * True only when the stored preference (which defaults to true) asks for loudspeaker, no
     * automatic earpiece switch is in force, and neither a wired headset nor Bluetooth is on. For
     * example, loudspeaker stored as true with a wired headset plugged in gives false, so play
     * picks earPhonePlayer.
     */
    public boolean isLoudspeakerPlay() {
        return ShareToolManger.getDefaultInstance(mContext).getBoolean(KEY_LOUDSPEAKER_MODE, true)
                && !isAutoEarPhone()
                && !PlayVoiceOutputManager.getInstance().isWiredHeadsetOn()
                && !PlayVoiceOutputManager.getInstance().isBlueToothOn();
    }

    /**
     * 切换外放/听筒播放模式，正在播放时记录位置后延时续播
     *
     * @param isLoudspeakerPlayMode 切换的模式，true为切换到外放模式,false为切换到听筒模式
     */
    public void setResumePositionAndSwitch(boolean isLoudspeakerPlayMode) {
        // Cancels pending route timers first. Without a current player it only logs the volumes
        // and returns, leaving both the flag and the route unchanged.
        RxLifeManager.getInstance().cancelSubscribe(KEY_DELAY_CHANGE_AUDIO_TYPE, "on_pause");
        PlayVoiceOutputManager.getInstance().logAllVolume();
        if (currentPlayer == null) {
            LogUtil.i(TAG, "don't had voice play");
            return;
        }

        if (isLoudspeakerPlayMode) {
            LogUtil.i(TAG, "isLoudspeakerPlay && !isWiredHeadsetOn()");
            // Skips the switch when the speaker is already on and the earpiece was not chosen
            // automatically.
            if (PlayVoiceOutputManager.getInstance().isSpeakerphoneOnByRecord()
                    && !isAutoEarPhone()) {
                LogUtil.i(TAG, "已经是外放模式了，不要重复设置");
                return;
            }
            // 立即切换到外放
            autoEarPhone = false;
            if (currentPlayer.isPlaying()) {
                resumePosition = currentPlayer.getPosition();
                LogUtil.i(TAG, "外放  停止下 mCurrentPlayPosition:" + resumePosition);
                currentPlayer.stopPlayback();
                currentPlayer = loudspeakerPlayer;
                switchToLoudspeakerMode(false);
                postDelayedPlay(500);
            }
        } else {
            // A switch to the earpiece is refused while a player is preparing, and also when the
            // speaker is already off.
            if (preparing) {
                LogUtil.i(TAG, "正在初始化media，不能切换模式");
                return;
            }
            if (!PlayVoiceOutputManager.getInstance().isSpeakerphoneOnByRecord()) {
                LogUtil.i(TAG, "is earphone mode,don't continue");
                return;
            }
            if (currentPlayer.isPlaying()) {
                LogUtil.i(TAG, "isAutoEarPhoneMode:true");
                // 记录中的模式已是听筒时不需要切换
                if (!ShareToolManger.getDefaultInstance(mContext).getBoolean(KEY_LOUDSPEAKER_MODE,
                        true)) {
                    LogUtil.i(TAG, " 当前记录中的模式也为听筒，不需要修改，可以继续播放");
                    return;
                }
                if (currentPlayer.isPlaying()) {
                    LogUtil.i(TAG, " 听筒模式播放 停止下");
                    currentPlayer.stopPlayback();
                }
                // Marks the earpiece as chosen automatically. isLoudspeakerPlay then returns false
                // until switchToLoudspeakerMode, or a switch back to the loudspeaker here, clears
                // it.
                autoEarPhone = true;
                currentPlayer = earPhonePlayer;

                // 延时切换到听筒，再延时续播
                enableEarPhoneMode(true);
                if (MANUFACTURER_HUAWEI.equalsIgnoreCase(manufacturer)) {
                    postDelayedPlay(1300);
                } else {
                    postDelayedPlay(500);
                }
            }
        }
    }

    /**
     * 播放停止
     */
    public void stop() {
        // Acts only when something is playing. It resets the resume point, releases focus, stops
        // the player and reports onStop. Any exception is logged rather than thrown.
        try {
            if (currentPlayer != null && currentPlayer.isPlaying()) {
                LogUtil.i(TAG, "---stop----");
                resumePosition = 0;
                abandonFocus();
                if (currentPlayer != null) {
                    currentPlayer.stopPlayback();
                }
                if (playStateListener != null) {
                    playStateListener.onStop();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 释放音频资源
     */
    public void destroy() {
        // Releases every player that has been created, including the ringtone player, and then
        // drops the listener. An exception from one release skips the releases that follow it, but
        // the listener is still cleared.
        try {
            LogUtil.i(TAG, "release media");
            if (loudspeakerPlainPlayer != null) {
                loudspeakerPlainPlayer.releasePlayer();
            }
            if (earPhonePlainPlayer != null) {
                earPhonePlainPlayer.releasePlayer();
            }
            if (opusLoudspeakerPlayer != null) {
                opusLoudspeakerPlayer.releasePlayer();
            }
            if (opusEarPhonePlayer != null) {
                opusEarPhonePlayer.releasePlayer();
            }
            if (ringtonePlayer != null) {
                ringtonePlayer.releasePlayer();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        playStateListener = null;
    }

    /**
     * 获取当前播放位置，未在播放时返回0
     */
    public long getCurrentPosition() {
        // Returns 0 when nothing is playing, so it cannot tell a stopped player from one at the
        // start.
        if (currentPlayer != null && currentPlayer.isPlaying()) {
            return currentPlayer.getPosition();
        } else {
            return 0;
        }
    }

    /**
     * 续播 播放
     *
     * @param resumePosition 续播的点,毫秒
     * @param filePath       播放的文件路径
     */
    public void playFrom(long resumePosition,
            String filePath,
            PlayStateListener listener) {
        // While playing, it seeks and restarts the current player, and the given path and listener
        // are not used. Otherwise it stores the position and runs the full playVoice, whose
        // onPrepared performs the seek.
        if (currentPlayer != null && currentPlayer.isPlaying()) {
            currentPlayer.seekTo(resumePosition);
            currentPlayer.start();
        } else {
            setResumePosition(resumePosition);
            playVoice(filePath, listener);
        }
    }

    public boolean isAutoEarPhone() {
        return autoEarPhone;
    }

    public boolean isPlaying() {
        return currentPlayer != null && currentPlayer.isPlaying();
    }

    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    /**
     * Bluetooth routing is left as it is. A wired headset gets its own mode. Otherwise the
     * loudspeaker is restored after a 1000 ms timer, and autoEarPhone is cleared at once.
     */
    public void restoreAudioMode() {
        LogUtil.d(TAG, "restoreAudioMode.");
        if (PlayVoiceOutputManager.getInstance().isBlueToothOn()) {
            LogUtil.w(TAG, "is bluetooth ,don't change");
            return;
        }
        if (PlayVoiceOutputManager.getInstance().isWiredHeadsetOn()) {
            PlayVoiceOutputManager.getInstance().setWiredHeadset();
            return;
        }
        switchToLoudspeakerMode(true);
    }

    /**
     * 切换到听筒模式
     *
     * @param isDelay true 延时设置听筒，否则直接设置为听筒
     */
    public void enableEarPhoneMode(boolean isDelay) {
        // Any pending route timer is cancelled first. With the delay, the timer emits once and
        // then completes, and the switch happens in onCompleted on the io scheduler. The timer is
        // bound to KEY_DELAY_CHANGE_AUDIO_TYPE, so a later cancel by that tag drops it.
        LogUtil.i(TAG, "听筒模式");
        RxLifeManager.getInstance().cancelSubscribe(KEY_DELAY_CHANGE_AUDIO_TYPE, "on_pause");
        if (!isDelay) {
            PlayVoiceOutputManager.getInstance().setEarPhoneMode();
            return;
        }
        Observable.timer(400, TimeUnit.MILLISECONDS, Schedulers.io()).compose(
                RxLifeManager.getInstance().bindLifeEvent(KEY_DELAY_CHANGE_AUDIO_TYPE,
                        "on_pause")).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                PlayVoiceOutputManager.getInstance().setEarPhoneMode();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e);
            }

            @Override
            public void onNext(Long aLong) {
            }
        });
    }

    /**
     * Clears autoEarPhone before switching, so isLoudspeakerPlay can become true right away, even
     * while the delayed switch is still pending. The delayed branch waits 1000 ms and then applies
     * the route in onCompleted.
     */
    private void switchToLoudspeakerMode(boolean isDelay) {
        autoEarPhone = false;
        RxLifeManager.getInstance().cancelSubscribe(KEY_DELAY_CHANGE_AUDIO_TYPE, "on_pause");
        if (!isDelay) {
            setLoudspeakerPlayMode();
            return;
        }
        Observable.timer(1000, TimeUnit.MILLISECONDS, Schedulers.io()).compose(
                RxLifeManager.getInstance().bindLifeEvent(KEY_DELAY_CHANGE_AUDIO_TYPE,
                        "on_pause")).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                setLoudspeakerPlayMode();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, e);
            }

            @Override
            public void onNext(Long aLong) {
            }
        });
    }

    /**
     * Bluetooth output takes precedence over the loudspeaker.
     */
    private void setLoudspeakerPlayMode() {
        if (PlayVoiceOutputManager.getInstance().isBlueToothOn()) {
            PlayVoiceOutputManager.getInstance().setBluetoothMode();
        } else {
            PlayVoiceOutputManager.getInstance().setLoudspeakerPlayMode();
        }
    }

    /**
     * 只取消延迟播放，不取消其他订阅
     */
    public void cancelDelayedPlay() {
        // Leaves timers bound to KEY_DELAY_CHANGE_AUDIO_TYPE running.
        RxLifeManager.getInstance().cancelSubscribe(DELAY_START_PLAY_TAG, "on_stop");
    }

    /************************ audio focus listener ********************************************/

    /**
     * 抛弃音频焦点
     */
    private void abandonFocus() {
        // Called on completion, on stop and on permanent focus loss, using the same listener
        // object that requested focus.
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 请求播放焦点
     *
     * @return true if focus was granted, false otherwise.
     */
    private boolean requestFocus() {
        // Requests transient focus on the music stream, whichever stream the player uses. Any
        // result other than granted makes play return without doing anything.
        return mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    /**
     * Reacts only to the two loss events. Both stop the current player and report onStop. Only a
     * permanent loss also abandons focus; a transient loss keeps the request registered.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener
            = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    LogUtil.w("should not print this log!");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    //永久失去焦点,要释放资源
                    if (currentPlayer != null) {
                        currentPlayer.stopPlayback();
                    }
                    if (playStateListener != null) {
                        playStateListener.onStop();
                    }
                    abandonFocus();
                    LogUtil.w("永久失去焦点,要释放资源 AudioManager.AUDIOFOCUS_LOSS!");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    //短暂失去焦点，停止播放但不释放焦点
                    if (currentPlayer != null) {
                        currentPlayer.stopPlayback();
                    }
                    if (playStateListener != null) {
                        playStateListener.onStop();
                    }
                    LogUtil.w("短暂失去焦点, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT!");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtil.w("should not print this log!");
                    break;
                default:
                    LogUtil.w("should not print this log!");
                    break;
            }
        }
    };

    /**
     * Reads the voice-call stream when the output manager reports earpiece mode, and the music
     * stream otherwise.
     */
    public int getCurrentVolume() {
        if (PlayVoiceOutputManager.getInstance().isEarPhoneModel()) {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        } else {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * raiseVolume and lowerVolume do the same thing: each copies the current stream volume from
     * getCurrentVolume to the loudspeaker player, and neither changes the system volume.
     */
    public void raiseVolume() {
        if (loudspeakerPlayer != null) {
            int currentVolume = getCurrentVolume();
            loudspeakerPlayer.setVolume(currentVolume);
            LogUtil.d(TAG, "raiseVolume:" + currentVolume);
        }
    }

    public void lowerVolume() {
        if (loudspeakerPlayer != null) {
            int currentVolume = getCurrentVolume();
            loudspeakerPlayer.setVolume(currentVolume);
            LogUtil.d(TAG, "lowerVolume:" + currentVolume);
        }
    }

    /**
     * onBeforeSwitch fires before an earpiece route change in playVoice. onStart fires once a
     * voice or ringtone has started. onStop fires from stop and on focus loss. onComplete fires at
     * the end of playback and on errors.
     */
    public interface PlayStateListener {
        void onBeforeSwitch();

        void onStart();

        void onStop();

        void onComplete();
    }
}
