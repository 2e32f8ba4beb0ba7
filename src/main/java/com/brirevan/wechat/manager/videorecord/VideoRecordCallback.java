/*
 * Listener that QiniuVideoRecorder notifies of recorder state, saved video and capture paths. It
 * also supplies the preview view, which must be a GLSurfaceView for recording to be prepared.
 */
package com.brirevan.wechat.manager.videorecord;

import android.view.View;

/**
 * 描述：视频录制回调接口
 */
public interface VideoRecordCallback {

    //准备就绪
    void onReady();

    //录制错误
    void onRecordError(int errorCode);

    /**
     * Called from onReady when recording was active, after a new section has been started and just
     * before onReady.
     */
    void onRestartRecord();

    //录制时长太短
    void onDurationTooShort();

    //录制开始
    void onRecordStarted();

    //录制停止的监听
    void onRecordStopped();

    //录制结束
    void onRecordCompleted();

    //成功的保存视频
    void onVideoSaved(String path);

    //保存视频失败
    void onVideoSaveFailed(int errorCode);

    //视频截图保存完成
    void onCaptureSaved(String capturePath);

    //返回录制的预览页面
    View getPreviewView();
}
