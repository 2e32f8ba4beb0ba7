package com.brirevan.wechat.manager.video2;

import android.view.View;

/**
 * 描述:播放器状态更新回调接口.
 * <br>类别:Player
 */
public interface PlayerCallback {
    /**
     * 回调播放进度与播放时长
     * @param progress 播放进度
     * @param duration 总时长
     */
    void onProgressUpdate(int progress, int duration);

    /**
     * 获取当前要播放的View
     * @return View
     */
    View getView();

    /**
     * 获取封面View
     * @return View
     */
    View getCoverView();

    /**
     * 第一帧出现的时间
     * @param time 第一帧出现的时间
     * @param totalTime 总时长
     */
    void onFirstFrameRendered(long time, long totalTime);

    /**
     * The callback for video prepare
     */
    void onPrepared(int preparedTime);

    /**
     * The callback for video play end
     */
    void onVideoEnd();

    /**
     * the callback for video begin to buffering
     */
    void onBufferingStart();

    /**
     * the callback for video buffering end
     */
    void onBufferingEnd();

    /**
     * the callback for video play completed
     */
    void onCompletion();

    /**
     * The callback for video play error
     * @param message The error message
     * @param errorType The error type
     */
    void onError(String message, int errorType);
}
