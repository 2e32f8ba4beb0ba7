package com.brirevan.wechat.manager.video2;

import com.brirevan.log.LogUtil;

/**
 * 描述:视频播放管理类, 将调用转发给设置的播放器.
 * <br>类别:Logic Handler<br>
 */
public class VideoPlayManager {
    private static final String TAG = "VideoPlayManager"; //The Tag for videoPlayerManager
    /**
     * Null until setPlayer and again after destroy; every method then does nothing and the getters
     * return 0 or false.
     */
    private VideoPlayer player;             //the video Player

    /**
     * set the player
     *
     * @param player the videoPlayer
     */
    public void setPlayer(VideoPlayer player) {
        // A player already set is replaced without being stopped or destroyed.
        this.player = player;
    }

    /**
     * check the player
     *
     * @return whether the player is null
     */
    public boolean isPlayerNull() {
        // Lets callers tell whether a new player must be set after destroy.
        return player == null;
    }

    /**
     * Video Prepare
     *
     * @param videoPath videoPath
     */
    public void prepare(String videoPath) {
        if (player != null) {
            player.prepare(videoPath);
        }
    }

    /**
     * Video start
     */
    public void start() {
        // Starts without looping.
        start(false);
    }

    /**
     * Video start
     *
     * @param loop loop or not
     */
    public void start(boolean loop) {
        if (player != null) {
            player.start(loop);
        }
    }

    /**
     * Settings
     *
     * @param status status
     */
    public void setBufferingEnabled(boolean status) {
        if (player != null) {
            player.setBufferingEnabled(status);
        }
    }

    /**
     * set IOCacheSize
     *
     * @param cacheSize cacheSize
     */
    public void setIOCacheSize(long cacheSize) {
        if (player != null) {
            player.setIOCacheSize(cacheSize);
        }
    }

    /**
     * Set io playback local video
     *
     * @param cachePath 地址
     */
    public void addIOCache(String cachePath) {
        if (player != null) {
            player.addIOCache(cachePath);
        }
    }

    /**
     * Set where to play
     *
     * @param msec 指定的毫秒值
     */
    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    /**
     * Pause play
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Recovery
     */
    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Video Stop
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Get progress
     *
     * @return progress
     */
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Judging whether playback or not
     *
     * @return bool
     */
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Destroy the video plays
     *
     */
    public void destroy() {
        if (player != null) {
            player.destroy();
        }
        LogUtil.d(TAG, "destroy");
        // The player is dropped after destroy, so this manager needs setPlayer before it can play
        // again.
        player = null;
    }

    /**
     * Reset playback
     *
     */
    public void reset() {
        if (player != null) {
            player.reset();
        }
    }
}
