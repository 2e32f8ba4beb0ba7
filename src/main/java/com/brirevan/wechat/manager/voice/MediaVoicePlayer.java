/*
 * Wraps an android.media.MediaPlayer behind the VoicePlayer contract, with subclasses choosing the
 * audio stream in setAudioStreamType. Sources come from a file path, a URI (the default
 * notification sound when null) or a raw resource. The URI and raw setters reset the player first;
 * the path setter does not. MediaPlayer only applies a stream type set before preparing, so
 * applyAudioStream belongs before startPreparing, and start follows onPrepared. Failures while
 * setting a URI or raw source, preparing, stopping or resetting release the player and null the
 * field, so the next setter creates a new one.
 */
package com.brirevan.wechat.manager.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

/**
 * Des：语音播放的封装，多路切换
 */
public abstract class MediaVoicePlayer implements VoicePlayer {

    private static final String TAG = "MediaVoicePlayer";
    /**
     * Null until created lazily, and null again after releasePlayer; a released player comes back
     * only through initPlayer or a source setter.
     */
    protected MediaPlayer mediaPlayer;
    protected int volume;

    @Override
    public void initPlayer() {
        if (mediaPlayer == null) {
            LogUtil.i(TAG, "mMediaPlayer == null,create new ");
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    public void setDataSourceUri(Context context, Uri voiceUri) {
        try {
            if (mediaPlayer == null) {
                LogUtil.i(TAG, "mMediaPlayer == null,create new ");
                mediaPlayer = new MediaPlayer();
            }
            // reset returns the player to the idle state that setDataSource requires, so the same
            // instance can be reused for a new URI.
            mediaPlayer.reset();
            // A null URI plays the current default notification sound.
            if (voiceUri == null) {
                mediaPlayer.setDataSource(context, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION));
            } else {
                mediaPlayer.setDataSource(context, voiceUri);
            }
            LogUtil.i(TAG, "set media player data source");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            // A failed source leaves nothing playable, so the player is released;
            // setPlayerListener must be called again on the instance that the next setter creates.
            releasePlayer();
        }
    }

    @Override
    public void setDataSourceRaw(Context context,int resId) {
        try {
            if (mediaPlayer == null) {
                LogUtil.i(TAG, "mMediaPlayer == null,create new ");
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            // A raw resource sits inside the package file, so its offset and length are passed on
            // to limit playback to that slice.
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(resId);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(),assetFileDescriptor.getLength());
            LogUtil.i(TAG, "set media player data source");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            releasePlayer();
        }
    }

    @Override
    public void setVoicePath(String path) {
        // A null or empty path returns before a player is created.
        if (TextUtils.isEmpty(path)) {
            LogUtil.w(TAG, "voice file path is null!!!!!");
            return;
        }
        try {
            if (mediaPlayer == null) {
                LogUtil.i(TAG, "mMediaPlayer == null,create new ");
                mediaPlayer = new MediaPlayer();
            }
            // There is no reset here, so setDataSource succeeds only on an idle player, either
            // freshly created or after resetPlayer; otherwise the exception is only logged and the
            // player keeps its old state.
            mediaPlayer.setDataSource(path);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void startPreparing() {
        try {
            if (null != mediaPlayer) {
                // prepareAsync returns at once and throws if no source was set; onPrepared from
                // setPlayerListener signals when start may be called.
                mediaPlayer.prepareAsync();
            }
            LogUtil.i(TAG, "prepare start ");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            // 把使用中的资源全部挂了吧
            releasePlayer();
        }
    }

    @Override
    public void applyAudioStream(AudioManager audioManager) {
        setAudioStreamType(audioManager);
    }

    public abstract void setAudioStreamType(AudioManager audioManager);

    @Override
    public void stopPlayback() {
        try {
            // Only a playing player is stopped; a paused one stays paused.
            if (isPlaying()) {
                mediaPlayer.stop();
                LogUtil.i(TAG, "stop media");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            // 把使用中的资源全部挂了吧
            releasePlayer();
        }
    }

    @Override
    public void resetPlayer() {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.reset();
            }
            LogUtil.i(TAG, "media reset");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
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
        LogUtil.i(TAG, "onlyReleaseMedia");
        try {
            if (null != mediaPlayer) {
                // reset then release frees the native resources, and clearing the field makes
                // isPlaying and the other null checks treat the player as gone.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public boolean isPlaying() {
        return (null != mediaPlayer && mediaPlayer.isPlaying());
    }


    @Override
    public long getPosition() {
        long ts = 0;
        try {
            // There is no null check: with no player, the NullPointerException is caught and 0 is
            // returned, as it is for any state error.
            ts = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return ts;
    }

    @Override
    public void seekTo(long position) {
        // The long is cast to int, so values beyond Integer.MAX_VALUE wrap to negative positions.
        if (mediaPlayer != null) mediaPlayer.seekTo((int) position);
    }



    @Override
    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    @Override
    public void pause() {
        // Unlike the Opus players, this is a real pause, and start resumes from the same position.
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    /**
     * 设置监听器
     */
    @Override
    public void setPlayerListener(final PlayerListener listener) {
        // Listeners attach to the current instance only; with a null player nothing is registered,
        // and after releasePlayer they must be set again.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning false tells MediaPlayer the error was not handled, so it then also
                // calls onCompletion and the listener sees both events. Unlike the Opus path,
                // these callbacks are not moved to the main thread here.
                listener.onError(MediaVoicePlayer.this, what, extra, "");
                return false;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                listener.onPrepared(MediaVoicePlayer.this);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.onCompletion(MediaVoicePlayer.this);
            }
        });
    }

    @Override
    public void setVolume(int volume) {
        // Stored only; nothing here passes it to mediaPlayer.
        this.volume = volume;
    }

    @Override
    public int getVolume() {
        return volume;
    }
}
