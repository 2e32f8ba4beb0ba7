/*
 * Wraps one AudioTrackPlayer behind the VoicePlayer contract and leaves the choice of audio stream
 * to subclasses through setAudioStreamType. The player is created lazily by initPlayer or
 * setVoicePath, given a file path, prepared with startPreparing and then started with start.
 * releasePlayer tears it down and sets the field to null, so the next setter builds a fresh one.
 * Failures while preparing, resetting or stopping are logged and end in releasePlayer. Player
 * callbacks are re-posted to the Android main thread before they reach the PlayerListener.
 */
package com.brirevan.wechat.manager.voice;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.audio.player.AudioTrackPlayer;
import com.brirevan.log.LogUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Des：语音播放的封装，多路切换
 */
public abstract class BaseOpusPlay implements VoicePlayer{

    private static final String TAG = "BaseOPUSPlay";

    /**
     * Null until initPlayer or setVoicePath creates it, and null again after releasePlayer. The
     * methods that use it check for null first, so on a released player they do nothing or return
     * 0 or false.
     */
    protected AudioTrackPlayer audioTrackPlayer;
    protected int volume;

    @Override
    public void initPlayer() {
        // An existing instance is kept, so repeated calls do not replace a player that already has
        // a source or a callback.
        if (audioTrackPlayer == null) {
            LogUtil.i(TAG,"mAudioTrackPlayer == null,create new ");
            audioTrackPlayer = new AudioTrackPlayer();
        }
    }

    /**
     * Does nothing here: this player takes its input only through setVoicePath, so URI and
     * raw-resource sources are ignored.
     */
    @Override
    public void setDataSourceUri(Context context,Uri voiceUri) {

    }

    @Override
    public void setDataSourceRaw(Context context,int resId) {

    }

    @Override
    public void setVoicePath(String path) {
        // A null or empty path returns before any player is created, leaving the state unchanged.
        if (TextUtils.isEmpty(path)) {
            LogUtil.w(TAG,"voice file path is null!!!!!");
            return;
        }
        try {
            // Creates the player on demand, so setVoicePath works without a prior initPlayer call.
            if (audioTrackPlayer == null) {
                LogUtil.i(TAG,"mAudioTrackPlayer == null,create new ");
                audioTrackPlayer = new AudioTrackPlayer();
            }
            audioTrackPlayer.setDataSource(path);
        } catch (Exception e) {
            // A failure here is only logged and, unlike the prepare, reset and stop paths, does
            // not release the player.
            LogUtil.e(TAG,e);
        }
    }

    @Override
    public void startPreparing() {
        try {
            if (null != audioTrackPlayer) {
                // Needs a source from setVoicePath first; the listener set in setPlayerListener
                // receives onPrepared when the player's callback fires.
                audioTrackPlayer.prepareAsync();
            }
            LogUtil.i(TAG,"prepare start ");
        } catch (Exception e) {
            // Any exception drops the whole player through releasePlayer, so the next setVoicePath
            // starts from a new instance and the listener must be set again.
            LogUtil.e(TAG,e);
            // 把使用中的资源全部挂了吧
            releasePlayer();
        }
    }

    @Override
    public void resetPlayer() {
        try {
            if (null != audioTrackPlayer) {
                audioTrackPlayer.reset();
            }
            LogUtil.i(TAG,"media reset");
        } catch (Exception e) {
            LogUtil.e(TAG,e);
            // 把使用中的资源全部挂了吧
            releasePlayer();
        }
    }


    @Override
    public void stopPlayback() {
        try {
            // isPlaying also covers a null player; a player that is not currently playing is left
            // as it is.
            if (isPlaying()) {
                audioTrackPlayer.stop();
                LogUtil.i(TAG,"stop media");
            }
        } catch (Exception e) {
            LogUtil.e(TAG,e);
            // 把使用中的资源全部挂了吧
            releasePlayer();
        }
    }

    /**
     * 释放所有资源
     */
    @Override
    public void releasePlayer() {
        // 只清除当前播放器类型
        LogUtil.i(TAG,"onlyReleaseMedia");
        try {
            if (null != audioTrackPlayer) {
                // Reset comes before release and the field is cleared last, so later null checks
                // treat the player as gone and initPlayer can build a new one.
                audioTrackPlayer.reset();
                audioTrackPlayer.release();
                audioTrackPlayer = null;
            }
        } catch (Exception e) {
            // Errors are only logged; if reset or release throws, the field keeps its old
            // instance.
            LogUtil.e(TAG,e);
        }
    }

    @Override
    public boolean isPlaying() {
        // False when no player exists, so callers such as stopPlayback need no separate null
        // check.
        return (null != audioTrackPlayer && audioTrackPlayer.isPlaying());
    }

    @Override
    public void applyAudioStream(AudioManager audioManager) {
        // Delegates to the subclass hook; the AudioManager is passed on, though the shown
        // subclasses pick the stream without reading it.
        setAudioStreamType(audioManager);
    }

    public  abstract void setAudioStreamType(AudioManager audioManager);

    @Override
    public long getPosition() {
        // Returns 0 when no player exists; otherwise the value comes from getSkipPosition.
        return audioTrackPlayer != null ? audioTrackPlayer.getSkipPosition() : 0;
    }

    @Override
    public void seekTo(long position) {
        // The long is narrowed to int, so positions above Integer.MAX_VALUE wrap; for example
        // 3,000,000,000 becomes -1,294,967,296.
        if (audioTrackPlayer != null) audioTrackPlayer.seekTo((int)position);
    }



    @Override
    public void start() {
        // Does nothing without a player and does not prepare the source itself.
        if (audioTrackPlayer != null) audioTrackPlayer.play();
    }

    @Override
    public void pause() {
        // Pausing goes through stopPlayback, so the track is stopped rather than held, and only
        // when it is currently playing.
        stopPlayback();
    }

    /**
     * 设置监听器
     */
    @Override
    public void setPlayerListener(final PlayerListener listener) {
        // Needs an existing player: if this is called before initPlayer or setVoicePath, or after
        // releasePlayer, no listener is attached.
        if (audioTrackPlayer == null) {
            return;
        }
        // Each callback except onStart moves to the main thread with a one-item Observable
        // observed on AndroidSchedulers.mainThread(). An exception thrown by the listener goes to
        // the error action and is logged instead of propagating.
        audioTrackPlayer.setCallback(new com.brirevan.audio.player.AudioTrackPlayer.PlayerCallback() {
            @Override
            public void onStart() {
                LogUtil.d(TAG, "mAudioTrackPlayer onStart");
            }

            @Override
            public void onPrepared() {
                Observable.just("")
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(new Action1<String>() {
                                      @Override
                                      public void call(String s) {
                                          //播放音的ui，一定要在主线程执行
                                          listener.onPrepared(BaseOpusPlay.this);
                                      }
                                  }, new Action1<Throwable>() {
                                      @Override
                                      public void call(Throwable throwable) {
                                          LogUtil.e(throwable);
                                      }
                                  });
            }

            @Override
            public void onError(final String message) {
                // The player reports only a message, so errorType and outParam are both passed as
                // -1.
                Observable.just("")
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(new Action1<String>() {
                                      @Override
                                      public void call(String s) {
                                          //播放音的ui，一定要在主线程执行
                                          listener.onError(BaseOpusPlay.this, -1, -1, message);
                                      }
                                  }, new Action1<Throwable>() {
                                      @Override
                                      public void call(Throwable throwable) {
                                          LogUtil.e(throwable);
                                      }
                                  });

            }

            @Override
            public void onCompletion() {
                Observable.just("")
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(new Action1<String>() {
                                      @Override
                                      public void call(String s) {
                                          //播放音的ui，一定要在主线程执行
                                          listener.onCompletion(BaseOpusPlay.this);
                                      }
                                  }, new Action1<Throwable>() {
                                      @Override
                                      public void call(Throwable throwable) {
                                          LogUtil.e(throwable);
                                      }
                                  });
            }
        });

    }

    @Override
    public void setVolume(int volume) {
        // Stored as given with no range check; nothing in this class passes it to
        // audioTrackPlayer.
        this.volume = volume;
    }

    @Override
    public int getVolume() {
        return volume;
    }
}
