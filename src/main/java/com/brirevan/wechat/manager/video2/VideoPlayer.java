package com.brirevan.wechat.manager.video2;

/**
 * 描述:Video play interface
 */
public interface VideoPlayer {


    /**
     * Video Prepare
     *
     * @param videoPath videoPath
     */
    void prepare(String videoPath);

    /**
     * Video start
     *
     * @param loop loop or not
     */
    void start(boolean loop);

    /**
     * Settings
     *
     * @param status status
     */
    void setBufferingEnabled(boolean status);

    /**
     * set IOCacheSize
     *
     * @param cacheSize cacheSize
     */
    void setIOCacheSize(long cacheSize);

    /**
     * Set io playback local video
     *
     * @param cachePath 地址
     */
    void addIOCache(String cachePath);

    /**
     * Set where to play
     *
     * @param msec 指定的毫秒值
     */
    void seekTo(int msec);

    /**
     * Pause play
     */
    void pause();

    /**
     * Recovery
     */
    void resume();

    /**
     * Video Stop
     */
    void stop();

    /**
     * Judging whether playback or not
     *
     * @return bool
     */

    boolean isPlaying();

    /**
     * Destroy the video plays
     *
     */
    void destroy();

    /**
     * Reset playback
     *
     */
    void reset();

    /**
     * Apply the config
     *
     * @param config the config
     * @return this player
     */
    VideoPlayer setConfig(VideoConfig config);

    /**
     * Get progress
     *
     * @return progress
     */
    int getCurrentPosition();
}
